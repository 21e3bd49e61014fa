// Stand-in for Firebase Authentication's GoogleAuthProvider, AuthCredential and AuthResult
// (see FirebaseAuth.kt).
package com.google.firebase.auth

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential =
        AuthCredential(idToken, accessToken)
}

/** What FirebaseAuth.signInWithCredential signs in with: here a Google ID token. */
open class AuthCredential internal constructor(
    internal val idToken: String?,
    internal val accessToken: String?,
)

/** The outcome of a sign-in. */
class AuthResult internal constructor(val user: FirebaseUser?)
