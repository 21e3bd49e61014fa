package com.rendatia.onboarding.name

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
 * Name onboarding screen: a single plain-`String` input + Continue.
 *
 * Local validation before calling the repository:
 *  - trim + collapse whitespace
 *  - required (≥1 char after trim)
 *  - ≤ 30 chars post-trim
 *  - Unicode letters / marks / digits, plus space and `.'-` after the first char
 *
 * Submit success → `reserved` holds the saved name until the screen consumes it.
 */
@HiltViewModel
class NameViewModel @Inject constructor(
    private val repository: OnboardingRepository,
    private val analytics: Analytics
) : ViewModel() {

    /**
     * reserved is a one-shot result. It is non-null only between a successful submit and
     * consumeReservedEvent.
     */
    data class UiState(
        val input: String = "",
        val isSubmitting: Boolean = false,
        val errorMessage: String? = null,
        val reserved: String? = null
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun onInputChange(next: String) {
        // Hard cap the field length at 30 by truncating typed input, then
        // capitalize the first letter of each word.
        val trimmedToMax = capitalizeWords(next.take(MAX_LEN))
        /**
         * Any edit clears a stale error, so an error message never outlives the text it was about.
         */
        _uiState.update { it.copy(input = trimmedToMax, errorMessage = null) }
    }

    fun submit() {
        val state = _uiState.value
        // Drops repeat taps while a request is in flight, so reserveName runs at most once at a
        // time.
        if (state.isSubmitting) return

        // Collapses whitespace runs, e.g. "  ann   lee " becomes "ann lee". An all-space input
        // becomes empty and fails MIN_LEN.
        val trimmed = state.input.trim().replace(Regex("\\s+"), " ")
        val clientError = validateLocally(trimmed)
        if (clientError != null) {
            _uiState.update { it.copy(errorMessage = clientError) }
            return
        }

        // Set before launching, so a second submit() call made before the coroutine runs already
        // sees isSubmitting and returns.
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            repository.reserveName(trimmed).fold(
                onSuccess = { saved ->
                    analytics.log(Analytics.Event.NameSubmitted)
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            reserved = saved,
                            errorMessage = null
                        )
                    }
                },
                onFailure = { error ->
                    val message = (error as? FirebaseFunctionsException)
                        ?.message ?: error.message ?: "Couldn't save that name."
                    _uiState.update { it.copy(isSubmitting = false, errorMessage = message) }
                }
            )
        }
    }

    fun consumeReservedEvent() {
        _uiState.update { it.copy(reserved = null) }
    }

    private fun validateLocally(name: String): String? = when {
        name.length < MIN_LEN -> "Name is required"
        name.length > MAX_LEN -> "Name must be 30 characters or fewer"
        !NAME_REGEX.matches(name) -> "Letters, digits, spaces, apostrophes, periods, hyphens only."
        else -> null
    }

    // Upper-cases the first character after each whitespace run (and at the start).
    private fun capitalizeWords(s: String): String {
        if (s.isEmpty()) return s
        val builder = StringBuilder(s.length)
        var atWordStart = true
        for (c in s) {
            if (c.isWhitespace()) {
                builder.append(c)
                atWordStart = true
            } else {
                // Only the first char of a word changes, so "mary-jane" becomes "Mary-jane"
                // because a hyphen isn't whitespace.
                builder.append(if (atWordStart) Character.toUpperCase(c) else c)
                atWordStart = false
            }
        }
        return builder.toString()
    }

    /**
     * NAME_REGEX needs a letter, mark or digit first, so "O'Neil" passes and "-Ann" fails. A
     * trailing space never reaches it because submit trims first.
     */
    companion object {
        const val MIN_LEN = 1
        const val MAX_LEN = 30

        /** First char must be a letter / mark / digit; subsequent chars may
         * also include space and common punctuation. */
        private val NAME_REGEX = Regex("^[\\p{L}\\p{M}\\p{N}][\\p{L}\\p{M}\\p{N} .'\\-]*$")
    }
}
