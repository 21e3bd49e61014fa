package com.rendatia.browse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.rendatia.thread.ThreadRepository
import com.rendatia.util.userFacingError
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Browse — list of candidates, send-opener sheet, and on success exposes the started thread's
 * id so the screen can navigate into it.
 */
@HiltViewModel
class BrowseViewModel @Inject constructor(
    private val browseRepository: BrowseRepository,
    private val threadRepository: ThreadRepository,
    auth: FirebaseAuth,
) : ViewModel() {

    /**
     * Null when signed out; then no refresh ever runs and the list stays empty.
     */
    private val myUid: String? = auth.currentUser?.uid

    // Seed the list from the repository's fresh cache so the grid is populated (not blank) the
    // instant the screen opens.
    private val initialCached = if (myUid != null) browseRepository.cachedFresh() else null

    data class UiState(
        val loading: Boolean = true,
        val isRefreshing: Boolean = false,
        val profiles: List<BrowseRepository.BrowseProfile> = emptyList(),
        val isStartingThread: Boolean = false,
        val openerTarget: BrowseRepository.BrowseProfile? = null,
        val openerDraft: String = "",
        val errorMessage: String? = null,
        /** When set, navigate to this thread. Clear via [consumeStartedEvent] after consuming. */
        val startedThreadId: String? = null,
    )

    /**
     * A signed-out user starts with loading false, so no spinner waits forever.
     */
    private val _state = MutableStateFlow(
        UiState(
            // Only show a hard spinner when there is genuinely nothing to render yet.
            loading = myUid != null && initialCached == null,
            profiles = initialCached ?: emptyList(),
        )
    )
    val uiState: StateFlow<UiState> = _state.asStateFlow()

    init {
        if (myUid != null) refresh()
    }

    /**
     * Pull a fresh page. Stale data (if any) stays visible while the backend responds — it is
     * only replaced on success, so errors can never wipe the grid. Any failure is captured in
     * [UiState.errorMessage]; callers just call this and forget.
     */
    fun refresh() {
        if (myUid == null) return
        _state.update {
            // An empty list gets the full spinner, otherwise only the refresh indicator; both
            // clear the old error.
            if (it.profiles.isEmpty()) it.copy(loading = true, errorMessage = null)
            else it.copy(isRefreshing = true, errorMessage = null)
        }
        viewModelScope.launch {
            browseRepository.listCandidates()
                .onSuccess { list ->
                    _state.update {
                        it.copy(
                            loading = false,
                            isRefreshing = false,
                            profiles = list,
                            errorMessage = null,
                        )
                    }
                }
                .onFailure { e ->
                    _state.update {
                        // Profiles are left untouched, so a failed refresh keeps the last list
                        // visible.
                        it.copy(loading = false, isRefreshing = false, errorMessage = e.userFacingError())
                    }
                }
        }
    }

    fun openOpener(target: BrowseRepository.BrowseProfile) {
        // Starts each opener with an empty draft, so text typed for another profile never carries
        // over.
        _state.update { it.copy(openerTarget = target, openerDraft = "", errorMessage = null) }
    }

    fun onOpenerDraftChange(next: String) {
        // Caps the draft at 500 characters; longer input is cut, not rejected.
        _state.update { it.copy(openerDraft = next.take(500)) }
    }

    fun dismissOpener() {
        // errorMessage is kept here; only the next open or send clears it.
        _state.update { it.copy(openerTarget = null, openerDraft = "") }
    }

    fun sendOpener() {
        val target = _state.value.openerTarget ?: return
        val text = _state.value.openerDraft.trim()
        // Checked on the trimmed text: " a " becomes "a" (length 1) and is not sent. A second tap
        // while a send is running is ignored.
        if (text.length < 2 || _state.value.isStartingThread) return

        // Set before launching, so a quick repeat tap already sees the in-flight flag.
        _state.update { it.copy(isStartingThread = true, errorMessage = null) }

        viewModelScope.launch {
            threadRepository.startThread(target.uid, text)
                .onSuccess { threadId ->
                    _state.update {
                        it.copy(
                            isStartingThread = false,
                            openerTarget = null,
                            openerDraft = "",
                            startedThreadId = threadId,
                        )
                    }
                    refresh()
                }
                .onFailure { e ->
                    _state.update { it.copy(isStartingThread = false, errorMessage = e.userFacingError()) }
                }
        }
    }

    /**
     * Until this runs, startedThreadId stays in every emitted state.
     */
    fun consumeStartedEvent() {
        _state.update { it.copy(startedThreadId = null) }
    }
}
