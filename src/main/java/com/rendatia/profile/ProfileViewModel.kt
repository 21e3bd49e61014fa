/*
 * Exposes the signed-in user's profile as a StateFlow of UiState. The user id is read once at
 * construction, so a later sign-in is not picked up; with no user the profile stays null.
 */
package com.rendatia.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.rendatia.auth.AuthRepository
import com.rendatia.auth.UserProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class ProfileViewModel @Inject constructor(
    authRepository: AuthRepository,
    auth: FirebaseAuth,
) : ViewModel() {
    private val uid: String? = auth.currentUser?.uid

    data class UiState(
        val profile: UserProfile? = null,
    )

    /**
     * Upstream is collected only while subscribed; UiState() with a null profile is the initial
     * value.
     */
    val uiState: StateFlow<UiState> =
        (uid?.let { authRepository.observeUserProfile(it) } ?: flowOf(null))
            .map { UiState(profile = it) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState())
}
