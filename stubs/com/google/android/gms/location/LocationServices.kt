// Stand-in for Google Play services' fused location (absent here): a plain stand-in for the
// device that answers with Android LocationManager's last known location.
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context.applicationContext)
}
