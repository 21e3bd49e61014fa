package com.rendatia.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.rendatia.auth.AuthRepository
import com.rendatia.notifications.FcmRegistrar
import com.rendatia.observability.Analytics
import com.rendatia.onboarding.OnboardingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Settings / Account actions: sign out, delete account and the dev-AI mode toggle.
 *
 * Unlocking the dev-mode section is client-side (a tap-sequence on the Plan row)
 * plus an allowlist check; the flag itself is changed through the `setDevMode`
 * function, and `devModeOn` mirrors the user profile for rendering.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val onboardingRepository: OnboardingRepository,
    private val analytics: Analytics,
    private val fcmRegistrar: FcmRegistrar,
    private val functions: FirebaseFunctions,
    private val auth: FirebaseAuth,
) : ViewModel() {
    data class UiState(
        val isSigningOut: Boolean = false,
        val isDeleting: Boolean = false,
        val deleted: Boolean = false,
        val errorMessage: String? = null,
        /** Hidden section appears only after the 5-tap unlock + allowlist check. */
        val devModeUnlocked: Boolean = false,
        /** Mirrors the server flag. null = profile not loaded yet. */
        val devModeOn: Boolean? = null,
        val isUpdatingDevMode: Boolean = false,
    )

    /** Every fifth tap on the Plan row toggles the dev-mode section. */
    private var planTapCount = 0

    /** Whether the signed-in account's email is on the developer allowlist. */
    private fun devModeAllowed(): Boolean =
        auth.currentUser?.email?.lowercase() in DEV_MODE_ALLOWLIST

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /** Follow the live server-side `devModeOn` flag from the user profile. */
    init {
        // This runs only if a user is signed in when the view model is created; otherwise
        // devModeOn stays null.
        auth.currentUser?.uid?.let { uid ->
            authRepository.observeUserProfile(uid)
                .onEach { profile ->
                    if (profile != null) {
                        // A null profile is skipped, so devModeOn keeps its last known value
                        // instead of going back to null.
                        _uiState.update { it.copy(devModeOn = profile.devModeInstantAi) }
                    }
                }
                .launchIn(viewModelScope)
        }
    }

    fun signOut(activityContext: Context) {
        // Repeat taps while a sign-out is in progress are ignored.
        if (_uiState.value.isSigningOut) return
        _uiState.update { it.copy(isSigningOut = true, errorMessage = null) }
        viewModelScope.launch {
            // Unhook this device from push before the auth session is cleared.
            fcmRegistrar.unregisterCurrentDevice()
            authRepository.signOut(activityContext)
        }
    }

    fun deleteAccount(activityContext: Context) {
        if (_uiState.value.isDeleting) return
        _uiState.update { it.copy(isDeleting = true, errorMessage = null) }
        viewModelScope.launch {
            onboardingRepository.deleteAccount()
                .onSuccess {
                    analytics.log(Analytics.Event.AccountDeleted)
                    // Clear the local session once the account is gone.
                    authRepository.signOut(activityContext)
                    // deleted is set only after signOut returns, so the screen sees the deletion
                    // with the local session already cleared.
                    _uiState.update { it.copy(isDeleting = false, deleted = true) }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(
                            isDeleting = false,
                            errorMessage = e.message ?: "Couldn't delete. Try again.",
                        )
                    }
                }
        }
    }

    fun dismissError() = _uiState.update { it.copy(errorMessage = null) }

    /**
     * Every fifth tap toggles the dev-mode section. Ignored entirely for
     * non-allowlisted accounts.
     */
    fun onPlanTapped() {
        if (!devModeAllowed()) return
        planTapCount += 1
        // Taps 5, 10, 15 and so on each toggle the section, so the tenth tap hides it again. Taps
        // from accounts not on the allowlist are never counted.
        if (planTapCount % 5 == 0) {
            _uiState.update { it.copy(devModeUnlocked = !it.devModeUnlocked) }
        }
    }

    /**
     * Ask the server to flip the dev-mode flag. `devModeOn` follows the profile
     * flow; a failure only shows a short error message.
     */
    fun setDevMode(enabled: Boolean) {
        // A second toggle while the call is still running is dropped, not queued.
        if (_uiState.value.isUpdatingDevMode) return
        _uiState.update { it.copy(isUpdatingDevMode = true, errorMessage = null) }
        viewModelScope.launch {
            runCatching {
                functions.getHttpsCallable("setDevMode")
                    .call(mapOf("enable" to enabled))
                    .await()
            }.onSuccess {
                // devModeOn is not set here; the new value arrives through the profile flow
                // started in init.
                _uiState.update { it.copy(isUpdatingDevMode = false) }
            }.onFailure { e ->
                _uiState.update {
                    it.copy(
                        isUpdatingDevMode = false,
                        errorMessage = e.message ?: "Couldn't update. Try again.",
                    )
                }
            }
        }
    }

    private companion object {
        /**
         * Entries must be lowercase, because the signed-in email is lowercased before the lookup.
         */
        val DEV_MODE_ALLOWLIST = setOf("developer@mail.example")
    }
}
