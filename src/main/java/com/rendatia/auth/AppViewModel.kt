/*
 * Turns the repository's stream of signed-in users into one app-wide auth state, setting the
 * analytics user id (null on sign-out) and registering the device for push on each sign-in. A
 * signed-in user is paired with their live profile, and flatMapLatest drops the previous user's
 * profile stream when the user changes. The init block watches that state for the first onboarded
 * sign-in and then prefetches candidates.
 */
package com.rendatia.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendatia.browse.BrowseRepository
import com.rendatia.notifications.FcmRegistrar
import com.rendatia.observability.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

@HiltViewModel
class AppViewModel @Inject constructor(
    authRepository: AuthRepository,
    analytics: Analytics,
    fcmRegistrar: FcmRegistrar,
    private val browseRepository: BrowseRepository,
) : ViewModel() {
    /**
     * Shared eagerly, so collection starts with the ViewModel and the onEach side effects run even
     * when no UI collects.
     */
    val authState: StateFlow<AuthState> =
        authRepository.authState
            .onEach { user ->
                analytics.setUserId(user?.uid)
                if (user != null) {
                    // Runs on every non-null emission, so a repeated emission for the same user
                    // registers again.
                    fcmRegistrar.registerCurrentDevice()
                }
            }
            .flatMapLatest { user ->
                if (user == null) {
                    flowOf(AuthState.SignedOut)
                } else {
                    // Each profile change emits a new SignedIn with the same user.
                    authRepository.observeUserProfile(user.uid)
                        .map { profile -> AuthState.SignedIn(user = user, profile = profile) }
                }
            }
            .onStart { emit(AuthState.Loading) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, AuthState.Loading)

    /**
     * take(1) ends collection after the first match, so candidates are requested at most once per
     * ViewModel. The inner launch runs in viewModelScope, so the request keeps going after that
     * collection finishes.
     */
    init {
        // Once the first onboarded sign-in is seen, warm up the candidate list.
        authState
            .filter { it is AuthState.SignedIn && it.profile?.onboardingConfirmed == true }
            .take(1)
            .onEach { viewModelScope.launch { browseRepository.listCandidates() } }
            .launchIn(viewModelScope)
    }
}
