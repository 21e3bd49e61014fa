/*
 * Collects a year, month and day and saves them through OnboardingRepository.setBirthdate, keeping
 * the form state in one StateFlow. onDateChange sets all three fields at once. submit() runs only
 * when all three are set and no save is in flight. After a successful save, the done flag stays
 * true until consumeDoneEvent() resets it.
 */
package com.rendatia.onboarding.birthdate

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

@HiltViewModel
class BirthdateViewModel @Inject constructor(
    private val repository: OnboardingRepository,
    private val analytics: Analytics,
) : ViewModel() {

    data class UiState(
        val year: Int? = null,
        val month: Int? = null,
        val day: Int? = null,
        val isSubmitting: Boolean = false,
        val done: Boolean = false,
        val errorMessage: String? = null,
    ) {
        /**
         * Only presence is checked, so any Int values pass.
         */
        val canSubmit get() = !isSubmitting && year != null && month != null && day != null
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun onDateChange(year: Int, month: Int, day: Int) {
        _uiState.update {
            // A new date also clears the error from a failed save.
            it.copy(year = year, month = month, day = day, errorMessage = null)
        }
    }

    fun submit() {
        val state = _uiState.value
        // Copying to locals lets the compiler smart-cast the nullable fields to Int, which
        // canSubmit alone does not, so the null checks repeat below.
        val y = state.year; val m = state.month; val d = state.day
        if (!state.canSubmit || y == null || m == null || d == null) return

        // Set before launching, so a repeated tap sees isSubmitting and returns at the guard
        // above.
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            repository.setBirthdate(y, m, d).fold(
                onSuccess = {
                    analytics.log(Analytics.Event.BirthdateSet)
                    _uiState.update { it.copy(isSubmitting = false, done = true) }
                },
                onFailure = { e ->
                    // Prefer the FirebaseFunctionsException message, then the throwable's own.
                    val msg = (e as? FirebaseFunctionsException)?.message
                        ?: e.message
                        ?: "Couldn't save. Try again."
                    _uiState.update { it.copy(isSubmitting = false, errorMessage = msg) }
                },
            )
        }
    }

    /**
     * Resets done so the completion is acted on once.
     */
    fun consumeDoneEvent() { _uiState.update { it.copy(done = false) } }
}
