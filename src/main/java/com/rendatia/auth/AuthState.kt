/*
 * Three sign-in states; a signed-in user may lack a profile.
 */
package com.rendatia.auth

sealed interface AuthState {
    data object Loading : AuthState
    data class SignedIn(val user: AuthUser, val profile: UserProfile?) : AuthState
    data object SignedOut : AuthState
}
