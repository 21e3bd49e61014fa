// Stand-in for Google Play services' FusedLocationProviderClient and Priority (see
// LocationServices.kt).
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(private val context: Context) {

    /** The newest last known location of any provider, null when there is none. */
    @Suppress("UNUSED_PARAMETER", "MissingPermission")
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?> =
        try {
            val manager = context.getSystemService(LocationManager::class.java)!!
            Tasks.forResult(
                manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.elapsedRealtimeNanos },
            )
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }
}

object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
}
