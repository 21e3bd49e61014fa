package com.rendatia.onboarding.tos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.functions.FirebaseFunctionsException
import com.rendatia.observability.Analytics
import com.rendatia.onboarding.OnboardingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View-model for the Terms-of-Service acceptance screen.
 *
 * The accepted ToS version is hard-coded in [CURRENT_TOS_VERSION].
 */
@HiltViewModel
class TosViewModel
@Inject
constructor(
    private val repository: OnboardingRepository,
    private val analytics: Analytics,
) : ViewModel() {

  data class UiState(
      val accepted: Boolean = false,
      val isSubmitting: Boolean = false,
      val done: Boolean = false,
      val errorMessage: String? = null,
  )

  private val _uiState = MutableStateFlow(UiState())
  val uiState: StateFlow<UiState> = _uiState.asStateFlow()

  /** Toggles the "I agree" checkbox. */
  fun onAcceptToggled(next: Boolean) {
    /**
     * Any change to the checkbox clears an error left from an earlier failed submit.
     */
    _uiState.update { it.copy(accepted = next, errorMessage = null) }
  }

  /**
   * Submits acceptance. No-op if the box isn't ticked or a previous submission is in flight.
   * Sets [UiState.done] on success.
   */
  fun submit() {
    val current = _uiState.value
    // A second tap while a request runs, or with the box unticked, does nothing.
    if (current.isSubmitting || !current.accepted) return

    // StateFlow updates at once, so a repeated call right after this one already sees isSubmitting
    // and returns.
    _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }

    viewModelScope.launch {
      val result = repository.acceptTos(version = CURRENT_TOS_VERSION)
      result
          .onSuccess {
            analytics.log(Analytics.Event.TosAccepted)
            _uiState.update { it.copy(isSubmitting = false, done = true) }
          }
          .onFailure { e ->
            val message = (e as? FirebaseFunctionsException)?.message ?: e.message
            // If neither exception gives a message, a generic retry text is shown instead.
            _uiState.update {
              it.copy(
                  isSubmitting = false,
                  errorMessage = message ?: "Couldn't save. Try again.",
              )
            }
          }
    }
  }

  /** Clears the [UiState.done] flag once the event has been handled. */
  fun consumeDoneEvent() {
    // done is a one-shot signal; clearing it stops the screen acting on it again when the state is
    // collected anew.
    _uiState.update { it.copy(done = false) }
  }

  @Suppress("unused")
  private companion object {
    /** Version of the ToS that [submit] accepts. */
    private const val CURRENT_TOS_VERSION = "2026-04-22"
  }
}
