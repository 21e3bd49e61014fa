/*
 * Builds the feed screen's state by merging the user's received and initiated threads with
 * optimistic like overrides and per-thread read timestamps. It drops archived and dismissed
 * threads, sorts the rest newest first and splits them into four sections. The `overrides` map is
 * the shared state: `like` and `unlike` write to it, and the combine lambda reads it and prunes
 * it.
 */
package com.rendatia.thread.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.rendatia.thread.MessageSide
import com.rendatia.thread.Thread
import com.rendatia.thread.ThreadRepository
import com.rendatia.thread.ThreadStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FeedViewModel @Inject constructor(
    private val repository: ThreadRepository,
    auth: FirebaseAuth,
) : ViewModel() {

    /**
     * Read once at construction. When null, `uiState` is a fixed, non-loading empty state that
     * never updates.
     */
    private val uid = auth.currentUser?.uid

    // Optimistic thread-level signal overrides: threadId → "liked" | null (unliked).
    // Cleared per-thread once the server value matches.
    private val overrides = MutableStateFlow<Map<String, String?>>(emptyMap())

    data class UiState(
        val loading: Boolean = true,
        val pending: List<Thread> = emptyList(),
        val ongoing: List<Thread> = emptyList(),
        val revealed: List<Thread> = emptyList(),
        val awaitingTheirReveal: List<Thread> = emptyList(),
        val myUid: String? = null,
        // Last-read timestamps per thread id.
        val threadReadAt: Map<String, Long> = emptyMap(),
    ) {
        // Ignores `loading`, so the initial loading state also counts as empty.
        val isEmpty get() = pending.isEmpty() && ongoing.isEmpty() && revealed.isEmpty() && awaitingTheirReveal.isEmpty()
    }

    val uiState: StateFlow<UiState> = if (uid == null) {
        flowOf(UiState(loading = false))
    } else {
        combine(
            repository.observeFeed(uid),
            repository.observeInitiatedThreads(uid),
            overrides,
            repository.observeThreadReads(uid),
        ) { received, initiated, ov, readAt ->
            val byId = LinkedHashMap<String, Thread>()
            // Received threads go in first, and `putIfAbsent` keeps them when an initiated thread
            // has the same id.
            received.forEach { byId[it.id] = it }
            initiated.forEach { byId.putIfAbsent(it.id, it) }

            // An override survives only while the server value still differs from it. For example,
            // an override of "liked" is dropped once the thread's userSignal is "liked". For a
            // thread not in the feed, the server value reads as null, so a null (unlike) override
            // is dropped there while a "liked" override stays.
            val resolved = ov.filter { (id, value) -> byId[id]?.userSignal != value }
            // Writing here re-triggers the combine. On the next pass nothing is left to prune, so
            // it settles, and `distinctUntilChanged` hides the repeated state.
            if (resolved != ov) overrides.value = resolved

            val threads = byId.values
                .map { if (it.id in resolved) it.copy(userSignal = resolved[it.id]) else it }
                .filter { it.status != ThreadStatus.ARCHIVED && it.status != ThreadStatus.DISMISSED }
                .sortedByDescending { it.lastMessageAtMillis }

            val pending = mutableListOf<Thread>()
            val ongoing = mutableListOf<Thread>()
            val revealed = mutableListOf<Thread>()
            val awaitingTheirReveal = mutableListOf<Thread>()

            threads.forEach { thread ->
                val iAmRecipient = thread.recipientUid == uid
                val iRequestedReveal = uid in thread.revealRequestedBy
                // Branch order matters: revealed wins over a reveal request, and a reveal request
                // wins over pending. A thread is pending when the last message came from the other
                // side, whichever role this user holds.
                when {
                    // Revealed threads get their own section regardless of which side revealed.
                    thread.revealed -> revealed += thread
                    // I asked; the other one hasn't yet — keep it visually separate.
                    iRequestedReveal -> awaitingTheirReveal += thread
                    iAmRecipient && thread.lastMessageFrom == MessageSide.INITIATOR -> pending += thread
                    !iAmRecipient && thread.lastMessageFrom == MessageSide.RECIPIENT -> pending += thread
                    else -> ongoing += thread
                }
            }

            UiState(
                loading = false,
                pending = pending,
                ongoing = ongoing,
                revealed = revealed,
                awaitingTheirReveal = awaitingTheirReveal,
                myUid = uid,
                threadReadAt = readAt,
            )
        }.distinctUntilChanged()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState(myUid = uid))

    fun dismiss(threadId: String) {
        // Nothing changes locally; the thread leaves the feed only when the repository reports it
        // as DISMISSED.
        viewModelScope.launch { repository.dismissThread(threadId) }
    }

    /** Optimistic like — rolled back if the reaction fails. */
    fun like(threadId: String) {
        // The override shows at once. On failure it is removed, so the server value shows again.
        overrides.update { it + (threadId to "liked") }
        viewModelScope.launch {
            repository.reactThread(threadId).onFailure {
                overrides.update { ov -> ov - threadId }
            }
        }
    }

    /** Optimistic unlike — rolled back if removing the reaction fails. */
    fun unlike(threadId: String) {
        // A null value marks the thread as unliked until the server value also becomes null.
        overrides.update { it + (threadId to null) }
        viewModelScope.launch {
            repository.unreactThread(threadId).onFailure {
                overrides.update { ov -> ov - threadId }
            }
        }
    }
}
