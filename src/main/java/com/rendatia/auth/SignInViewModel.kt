/*
 * Runs the Google sign-in screen: signIn sets a busy flag, calls the repository in the ViewModel
 * scope, and publishes the outcome through a StateFlow of UiState. Cancelling the credential
 * picker clears the busy flag with no message, while other failures set an error message that
 * stays until dismissError clears it.
 */
package com.rendatia.auth

import android.content.Context
import android.util.Log
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendatia.observability.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SignInViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val analytics: Analytics,
) : ViewModel() {

    /**
     * The state the screen renders; both fields are reset together when an attempt ends.
     */
    data class UiState(
        val isSigningIn: Boolean = false,
        val errorMessage: String? = null,
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun signIn(activityContext: Context) {
        /**
         * Ignores repeat calls while an attempt runs, so overlapping sign-in coroutines are not
         * started.
         */
        if (_uiState.value.isSigningIn) return
        analytics.log(Analytics.Event.SignupStart)
        /**
         * Clears any earlier error before the new attempt starts.
         */
        _uiState.update { it.copy(isSigningIn = true, errorMessage = null) }
        viewModelScope.launch {
            authRepository.signInWithGoogle(activityContext)
                .onFailure { throwable ->
                    // User dismissed the credential picker — not an error worth surfacing.
                    if (throwable is GetCredentialCancellationException) {
                        _uiState.update { it.copy(isSigningIn = false, errorMessage = null) }
                        return@onFailure
                    }
                    Log.w(TAG, "Sign-in failed", throwable)
                    // Falls back to a generic message when the exception carries none.
                    _uiState.update {
                        it.copy(
                            isSigningIn = false,
                            errorMessage = throwable.message ?: "Something went wrong.",
                        )
                    }
                }
                .onSuccess {
                    // Success only resets the busy flag and the error.
                    _uiState.update { it.copy(isSigningIn = false, errorMessage = null) }
                }
        }
    }

    fun dismissError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    private companion object {
        const val TAG = "SignInViewModel"
    }
}
