/*
 * Keeps an editable copy of the user's matching preferences in one state flow that the screen
 * observes. hydrateFromProfile fills it from the first non-null profile emission. The change
 * handlers coerce input into range and clear any error. save checks canSave, sets isSaving and
 * sends a Preferences snapshot. Success raises saved, which stays true until consumeSaved resets
 * it.
 */
package com.rendatia.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctionsException
import com.rendatia.auth.AuthRepository
import com.rendatia.auth.Gender
import com.rendatia.auth.Preferences
import com.rendatia.onboarding.OnboardingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Edits the signed-in user's matching preferences. Loads the current values
 * from the user's profile on open and saves them through the onboarding
 * repository.
 */
@HiltViewModel
class EditPreferencesViewModel @Inject constructor(
    private val repository: OnboardingRepository,
    private val authRepository: AuthRepository,
    private val auth: FirebaseAuth,
) : ViewModel() {

    /**
     * These defaults stay in place until hydration replaces them, or for good if the profile has
     * no prefs.
     */
    data class UiState(
        val gender: Gender? = null,
        val lookingFor: Set<Gender> = emptySet(),
        val ageMin: Int = 25,
        val ageMax: Int = 40,
        val distanceKm: Int = 50,
        val isSaving: Boolean = false,
        /** One-shot navigation signal; consumed via [consumeSaved]. */
        val saved: Boolean = false,
        val errorMessage: String? = null,
    ) {
        /**
         * The handlers clamp each age bound separately, so only this check catches an inverted
         * range: ageMin 40 with ageMax 30 passes both range tests, fails ageMin <= ageMax, and
         * save then does nothing.
         */
        val canSave: Boolean
            get() = !isSaving && gender != null && lookingFor.isNotEmpty() &&
                    ageMin in 18..120 && ageMax in 18..120 && ageMin <= ageMax &&
                    distanceKm in 1..500
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun hydrateFromProfile() {
        // With no signed-in user nothing is loaded and the defaults remain.
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            // Wait for the first non-null profile emission.
            val profile = authRepository.observeUserProfile(uid)
                .first { it != null }
                ?: return@launch
            val prefs = profile.prefs ?: return@launch
            _uiState.update { s ->
                s.copy(
                    gender = prefs.gender,
                    lookingFor = prefs.lookingFor.toSet(),
                    ageMin = prefs.ageMin,
                    ageMax = prefs.ageMax,
                    distanceKm = prefs.distanceKm,
                )
            }
        }
    }

    fun onGenderSelected(g: Gender) {
        _uiState.update { it.copy(gender = g, errorMessage = null) }
    }

    fun onLookingForToggled(g: Gender) {
        _uiState.update { s ->
            val next = s.lookingFor.toMutableSet()
            // add returns false when the value is already present, so a second toggle removes it:
            // {A} toggled with A gives {}.
            if (!next.add(g)) next.remove(g)
            s.copy(lookingFor = next, errorMessage = null)
        }
    }

    fun onAgeRangeChanged(min: Int, max: Int) {
        _uiState.update {
            // For example, min 15 and max 130 become 18 and 120.
            it.copy(ageMin = min.coerceIn(18, 120), ageMax = max.coerceIn(18, 120), errorMessage = null)
        }
    }

    fun onDistanceChanged(km: Int) {
        _uiState.update { it.copy(distanceKm = km.coerceIn(1, 500), errorMessage = null) }
    }

    fun save() {
        // The snapshot is taken before launching, so edits made while the request runs are not
        // sent.
        val state = _uiState.value
        if (!state.canSave) return
        // This gives a non-null Gender for the Preferences constructor.
        val gender = state.gender ?: return
        // This runs before the coroutine starts, and isSaving makes canSave false, so repeated
        // taps during a pending save return early.
        _uiState.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            val result = repository.setPreferences(
                Preferences(
                    gender = gender,
                    lookingFor = state.lookingFor.toList(),
                    ageMin = state.ageMin,
                    ageMax = state.ageMax,
                    distanceKm = state.distanceKm,
                ),
            )
            result
                .onSuccess { _uiState.update { s -> s.copy(isSaving = false, saved = true) } }
                .onFailure { err ->
                    val message = (err as? FirebaseFunctionsException)?.message
                        ?: err.message
                        ?: "Couldn't save. Try again."
                    _uiState.update { s -> s.copy(isSaving = false, errorMessage = message) }
                }
        }
    }

    fun consumeSaved() {
        _uiState.update { it.copy(saved = false) }
    }
}
