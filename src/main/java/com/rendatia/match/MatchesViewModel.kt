/*
 * Turns the signed-in user's match stream into a StateFlow for the UI, which starts as loading and
 * clears that flag on the first emission.
 */
package com.rendatia.match

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

/**
 * Drives the matches list. Observes the current user's matches from
 * [MatchRepository]; with no signed-in user the list stays empty.
 */
@HiltViewModel
class MatchesViewModel @Inject constructor(
    repository: MatchRepository,
    auth: FirebaseAuth,
) : ViewModel() {

    data class UiState(
        val loading: Boolean = true,
        val matches: List<Match> = emptyList(),
    )

    /**
     * Read once at construction, so a later sign-in or sign-out does not change which stream this
     * instance observes.
     */
    private val myUid = auth.currentUser?.uid

    /**
     * Collection stops five seconds after the last subscriber leaves and restarts on the next one.
     */
    val uiState: StateFlow<UiState> = if (myUid == null) {
        flowOf(UiState(loading = false))
    } else {
        val matchesFlow = repository.observeMatches(myUid)
        flow {
            matchesFlow.collect { emit(UiState(loading = false, matches = it)) }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), UiState())
}
