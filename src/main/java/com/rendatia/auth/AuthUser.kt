/*
 * Copies a Firebase user's identity fields into a plain data class.
 */
package com.rendatia.auth

import com.google.firebase.auth.FirebaseUser

data class AuthUser(
    val uid: String,
    val displayName: String?,
    val email: String?,
    val photoUrl: String?,
)

/**
 * The photo URI is turned into a string, and a null photo stays null.
 */
fun FirebaseUser.toAuthUser(): AuthUser =
    AuthUser(
        uid = uid,
        displayName = displayName,
        email = email,
        photoUrl = photoUrl?.toString(),
    )
