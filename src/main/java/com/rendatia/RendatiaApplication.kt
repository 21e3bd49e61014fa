/*
 * Gets the default Firebase Auth, Firestore and Functions instances on an IO coroutine when the
 * process starts, so their first setup does not run on the main thread. Each call has its own try,
 * so one failure does not skip the others, and every throwable is discarded.
 */
package com.rendatia

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Calienta Firebase fuera del hilo principal, tras el arranque.
 */
@HiltAndroidApp
class RendatiaApplication : Hilt_RendatiaApplication() {

    /**
     * SupervisorJob keeps a failed child from cancelling the scope, and this class never cancels
     * the scope.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        appScope.launch {
            try {
                FirebaseAuth.getInstance()
            } catch (_: Throwable) {
            }
            try {
                FirebaseFirestore.getInstance()
            } catch (_: Throwable) {
            }
            try {
                FirebaseFunctions.getInstance()
            } catch (_: Throwable) {
            }
        }
    }
}
