/*
 * Keeps a bio form's state in one StateFlow, and every change replaces it through update.
 * onInputChange, hydrateWith and acceptSuggestion change the text. submit() checks the word and
 * length rules, then sends the trimmed text through OnboardingRepository. The submitted flag stays
 * set after a successful save until consumeSubmittedEvent() clears it.
 */
package com.rendatia.onboarding.bio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
class BioViewModel @Inject constructor(
    private val repository: OnboardingRepository,
    private val analytics: Analytics,
) : ViewModel() {

    /**
     * Client-side limits checked before a bio can be submitted.
     */
    companion object {
        const val BIO_MIN_WORDS = 15
        const val BIO_MAX = 600
    }

    data class UiState(
        val input: String = "",
        val isSubmitting: Boolean = false,
        val errorMessage: String? = null,
        val submitted: Boolean = false,
    ) {
        /**
         * Splitting an empty or all-space string yields one empty token, which the blank filter
         * drops, so such input counts 0 words; "  a  b " counts 2.
         */
        val wordCount get() = input.trim().split(Regex("\\s+")).count { it.isNotBlank() }
        /**
         * The input may hold up to 620 characters, so text can still exceed BIO_MAX; 601 trimmed
         * characters keep canSubmit false even with 15 or more words.
         */
        val charCount get() = input.trim().length
        val canSubmit get() = !isSubmitting && wordCount >= BIO_MIN_WORDS && charCount <= BIO_MAX
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun onInputChange(next: String) {
        // Cap the input slightly above BIO_MAX.
        val capped = next.take(BIO_MAX + 20)
        // Any edit also clears the error left by a failed submit.
        _uiState.update { it.copy(input = capped, errorMessage = null) }
    }

    /** Prefills the input with an existing bio unless the user has already typed something. */
    fun hydrateWith(existingBio: String?) {
        if (existingBio.isNullOrBlank()) return
        // The check runs inside update against the current input, so text the user has typed is
        // not overwritten.
        _uiState.update { if (it.input.isNotEmpty()) it else it.copy(input = existingBio) }
    }

    /** Replaces the input with a suggested bio. */
    fun acceptSuggestion(suggestion: String) {
        val capped = suggestion.take(BIO_MAX + 20)
        _uiState.update { it.copy(input = capped, errorMessage = null) }
    }

    fun submit() {
        val state = _uiState.value
        // canSubmit is false whenever isSubmitting is true, so a call while a request is in flight
        // returns here.
        if (!state.canSubmit) return
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            // Uses the state read before the update and sends the trimmed text, the same text
            // charCount measured.
            repository.submitBio(state.input.trim()).fold(
                onSuccess = {
                    analytics.log(Analytics.Event.BioSubmitted)
                    _uiState.update { it.copy(isSubmitting = false, submitted = true) }
                },
                onFailure = { e ->
                    _uiState.update {
                        // Falls back to a fixed message when the failure carries none.
                        it.copy(
                            isSubmitting = false,
                            errorMessage = e.message ?: "Couldn't save your bio. Try again.",
                        )
                    }
                },
            )
        }
    }

    /** Clears the [UiState.submitted] flag once the UI has handled it. */
    fun consumeSubmittedEvent() {
        _uiState.update { it.copy(submitted = false) }
    }
}
