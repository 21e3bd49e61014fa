// Stand-in for Firebase Authentication (a sign-in service that needs Google's servers): signs in
// with the claims of a Google ID token, no check of its signature; state kept per Application.
package com.google.firebase.auth

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import standins.PerApp

class FirebaseAuth private constructor() {

    /** Hears the current state when added and every sign-in / sign-out after, on the main thread. */
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        notify(listener)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    /** The user is read from the ID token's payload: uid = sub, email, name, picture. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = try {
            val claims = JSONObject(
                String(Base64.decode(credential.idToken.orEmpty().split('.')[1], Base64.URL_SAFE)),
            )
            FirebaseUser(
                uid = claims.getString("sub").ifEmpty { error("empty sub") },
                displayName = claims.optString("name").ifEmpty { null },
                email = claims.optString("email").ifEmpty { null },
                photoUrl = claims.optString("picture").ifEmpty { null }?.let(Uri::parse),
            )
        } catch (e: Exception) {
            return Tasks.forException(IllegalArgumentException("The supplied auth credential is malformed", e))
        }
        setUser(user)
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() = setUser(null)

    private fun setUser(user: FirebaseUser?) {
        currentUser = user
        listeners.forEach(::notify)
    }

    private fun notify(listener: AuthStateListener) {
        main.post { if (listener in listeners) listener.onAuthStateChanged(this) }
    }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseAuth = PerApp.get("FirebaseAuth") { FirebaseAuth() }
    }
}
