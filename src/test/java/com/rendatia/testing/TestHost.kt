package com.rendatia.testing

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowServiceManager

/** Prepares the Robolectric host as a device: no framework credential service, Google accounts, a location fix. */
object TestHost {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Robolectric's framework "credential" service never answers; without it androidx.credentials
     * uses the provider the manifest declares (the stand-in account picker).
     */
    fun removeCredentialService() {
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        Shadow.extract<ShadowContextImpl>(app.baseContext).removeSystemService(Context.CREDENTIAL_SERVICE)
    }

    /** Adds a Google account ("com.google") for [email] to the device. */
    fun addGoogleAccount(email: String) {
        shadowOf(AccountManager.get(app)).addAccount(Account(email, "com.google"))
    }

    fun removeAccounts() {
        shadowOf(AccountManager.get(app)).removeAllAccounts()
    }

    /** Makes [lat], [lng] the last known location of the GPS provider. */
    fun setLastKnownLocation(lat: Double, lng: Double) {
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
    }
}
