/*
 * Holds the onboarding preferences form as one immutable UiState in a StateFlow that the screen
 * observes. hydrate seeds it from saved preferences, and the on* handlers edit fields and clear
 * any error. submit checks canSubmit, saves a Preferences through the repository in
 * viewModelScope, then sets done or an error message. The screen calls consumeDoneEvent after
 * acting on done.
 */
package com.rendatia.onboarding.preferences

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.functions.FirebaseFunctionsException
import com.rendatia.auth.Gender
import com.rendatia.auth.Preferences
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
class PreferencesViewModel @Inject constructor(
    private val repository: OnboardingRepository,
    private val analytics: Analytics,
) : ViewModel() {

    data class UiState(
        val gender: Gender? = null,
        val lookingFor: Set<Gender> = emptySet(),
        val ageMin: Int = 25,
        val ageMax: Int = 40,
        val distanceKm: Int = 50,
        val isSubmitting: Boolean = false,
        val done: Boolean = false,
        val errorMessage: String? = null,
    ) {
        /**
         * Handlers clamp each bound but never order them, so ageMin <= ageMax is enforced only
         * here. For example, onAgeRangeChanged(50, 30) stores 50 and 30 and keeps submit disabled.
         * It also blocks repeat submits while isSubmitting is set.
         */
        val canSubmit: Boolean
            get() = !isSubmitting &&
                gender != null &&
                lookingFor.isNotEmpty() &&
                ageMin in 18..120 &&
                ageMax in 18..120 &&
                ageMin <= ageMax &&
                distanceKm in 1..500
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /** Seeds the form fields from previously saved preferences; does nothing when there are none. */
    fun hydrate(existing: Preferences?) {
        if (existing == null) return
        _uiState.update {
            it.copy(
                gender = existing.gender,
                lookingFor = existing.lookingFor.toSet(),
                ageMin = existing.ageMin,
                ageMax = existing.ageMax,
                distanceKm = existing.distanceKm,
            )
        }
    }

    fun onGenderSelected(g: Gender) = _uiState.update { it.copy(gender = g, errorMessage = null) }

    fun onLookingForToggled(g: Gender) = _uiState.update {
        val newSet = it.lookingFor.toMutableSet()
        // add returns false when g is already present, so one call adds an absent gender or
        // removes a present one.
        if (!newSet.add(g)) newSet.remove(g)
        it.copy(lookingFor = newSet, errorMessage = null)
    }

    fun onAgeRangeChanged(min: Int, max: Int) = _uiState.update {
        it.copy(ageMin = min.coerceIn(18, 120), ageMax = max.coerceIn(18, 120), errorMessage = null)
    }

    fun onDistanceChanged(km: Int) = _uiState.update {
        it.copy(distanceKm = km.coerceIn(1, 500), errorMessage = null)
    }

    fun submit() {
        val current = _uiState.value
        if (!current.canSubmit) return
        // canSubmit already requires a gender, so this only yields a non-null local for
        // Preferences.
        val gender = current.gender ?: return
        // Setting isSubmitting before launching makes canSubmit false, so a second tap returns
        // early instead of sending twice.
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            // Built from the snapshot taken before launch, so edits made during the request are
            // not sent.
            val prefs = Preferences(
                gender = gender,
                lookingFor = current.lookingFor.toList(),
                ageMin = current.ageMin,
                ageMax = current.ageMax,
                distanceKm = current.distanceKm,
            )
            // On failure the exception's message is shown, with a fixed text when it has none.
            repository.setPreferences(prefs).fold(
                onSuccess = {
                    analytics.log(Analytics.Event.PreferencesSet)
                    _uiState.update { it.copy(isSubmitting = false, done = true) }
                },
                onFailure = { e ->
                    val msg = (e as? FirebaseFunctionsException)?.message ?: e.message
                    _uiState.update { it.copy(isSubmitting = false, errorMessage = msg ?: "Couldn't save. Try again.") }
                },
            )
        }
    }

    /**
     * Clears done so the screen reacts to a save only once.
     */
    fun consumeDoneEvent() = _uiState.update { it.copy(done = false) }
}
