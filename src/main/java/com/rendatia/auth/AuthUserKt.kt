package com.rendatia.auth

import com.google.firebase.auth.FirebaseUser

/**
 * photoUrl becomes a String, so AuthUser carries no Android Uri type.
 */
fun FirebaseUser.toAuthUser(): AuthUser =
    AuthUser(
        uid = uid,
        displayName = displayName,
        email = email,
        photoUrl = photoUrl?.toString(),
    )
