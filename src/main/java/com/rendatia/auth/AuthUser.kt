package com.rendatia.auth

/**
 * Only uid is required; name, email and photo may each be null.
 */
data class AuthUser(
    val uid: String,
    val displayName: String?,
    val email: String?,
    val photoUrl: String?,
)
