package com.rendatia.notifications

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

/**
 * Bridge between Firebase Messaging and the Cloud Function backend.
 *
 * Two responsibilities:
 *
 *  1. [registerCurrentDevice] — fetch the device's FCM token via
 *     `FirebaseMessaging.getToken()` and call the `registerFcmToken`
 *     callable with it, if a user is signed in.
 *
 *  2. [unregisterCurrentDevice] — call `unregisterFcmToken` with the
 *     currently-held token.
 *
 * Failures are logged and otherwise ignored.
 */
@Singleton
class FcmRegistrar @Inject constructor(
    private val auth: FirebaseAuth,
    private val functions: FirebaseFunctions,
) {

    suspend fun registerCurrentDevice() {
        // With no user, neither the token fetch nor the callable runs.
        if (auth.currentUser == null) return  // not yet signed in
        val tokenResult = runCatching {
            FirebaseMessaging.getInstance().token.await()
        }
        // A failed fetch returns before the backend is called.
        tokenResult.exceptionOrNull()?.let {
            Log.w(TAG, "FCM token fetch failed", it)
            return
        }
        val token = tokenResult.getOrNull()

        // Failures are only logged, so callers cannot tell whether registration succeeded.
        runCatching {
            functions.getHttpsCallable("registerFcmToken")
                .call(mapOf("token" to token))
                .await()
        }.onFailure { Log.w(TAG, "registerFcmToken failed", it) }
    }

    /**
     * Runs whether or not a user is signed in.
     */
    suspend fun unregisterCurrentDevice() {
        // A failed or null token fetch returns without logging or calling the backend.
        val token = runCatching {
            FirebaseMessaging.getInstance().token.await()
        }.getOrNull() ?: return

        runCatching {
            functions.getHttpsCallable("unregisterFcmToken")
                .call(mapOf("token" to token))
                .await()
        }.onFailure { Log.w(TAG, "unregisterFcmToken failed", it) }
    }

    private companion object {
        const val TAG = "FcmRegistrar"
    }
}
