package com.rendatia.thread.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.rendatia.observability.Analytics
import com.rendatia.thread.MessageSide
import com.rendatia.thread.Thread
import com.rendatia.thread.ThreadMessage
import com.rendatia.thread.ThreadRepository
import com.rendatia.util.userFacingError
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ThreadViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: ThreadRepository,
    private val analytics: Analytics,
    auth: FirebaseAuth,
) : ViewModel() {

    /**
     * Construction throws IllegalStateException when the navigation arguments lack threadId.
     */
    private val threadId: String = savedStateHandle.get<String>("threadId")
        ?: error("threadId is required")

    /**
     * Read once at construction. A later sign-in or sign-out is not reflected here.
     */
    private val myUid: String? = auth.currentUser?.uid

    private val _localState = MutableStateFlow(LocalState())

    private val outbox = MutableStateFlow<List<ThreadMessage>>(emptyList())

    // True while a typing heartbeat has been sent and not yet cleared.
    private var lastTypingState = false
    private var heartbeatJob: Job? = null

    // Once the thread flips to revealed, fetch the revealed profile once
    // (human threads) or the reveal summary (other threads) and cache the
    // result in LocalState.
    init {
        // Marking read needs a signed-in uid. Without one it is skipped.
        if (myUid != null) {
            viewModelScope.launch { repository.markThreadRead(myUid, threadId) }
        }
        viewModelScope.launch {
            repository.observeThread(threadId).collect { t ->
                if (t != null && t.revealed) {
                    val isHuman = t.kind == "human"
                    // Fetched only while revealedProfile is null. A failed fetch leaves it null,
                    // so the next thread emission tries again.
                    if (isHuman && _localState.value.revealedProfile == null) {
                        repository.getRevealedProfile(threadId).onSuccess { prof ->
                            _localState.update { it.copy(revealedProfile = prof) }
                        }
                    }
                    // Poll the summary until it is ready.
                    if (!isHuman &&
                        (_localState.value.revealSummary == null ||
                            _localState.value.revealSummary?.ready == false)
                    ) {
                        // Runs on every thread emission while the summary is missing or not ready.
                        loadAiRevealSummary()
                    }
                }
            }
        }
    }

    // Polls the reveal summary: 4 attempts at 0/6/12/18s. After that we
    // surface whatever we have (or an empty summary if never set).
    private fun loadAiRevealSummary() {
        viewModelScope.launch {
            repeat(4) { attempt ->
                val summary = repository.getRevealSummary(threadId).getOrNull()
                if (summary != null) {
                    _localState.update { it.copy(revealSummary = summary) }
                    // A ready summary ends polling before all four attempts are used.
                    if (summary.ready) return@launch
                } else if (attempt == 3) {
                    // Final attempt failed — set an empty summary so the
                    // UI has something to settle on.
                    _localState.update {
                        it.copy(
                            revealSummary = ThreadRepository.RevealSummary(
                                null,
                                null,
                                false,
                            ),
                        )
                    }
                    return@launch
                }
                // No wait follows the last attempt, so polling spans 18s.
                if (attempt < 3) delay(6_000L)
            }
        }
    }

    // Ticks every 1.5s so the staleness window evicts the peer-typing state
    // between thread updates.
    private val clockTicker: Flow<Long> = flow {
        while (true) {
            emit(System.currentTimeMillis())
            delay(1500)
        }
    }

    /**
     * Combined with a 1.5s clock tick, this recomputes often. distinctUntilChanged drops the
     * structurally equal UiState values the ticks produce, and WhileSubscribed() stops all five
     * upstreams once nothing collects.
     */
    val uiState: StateFlow<UiState> = combine(
        repository.observeThread(threadId),
        repository.observeMessages(threadId),
        _localState,
        clockTicker,
        outbox,
    ) { thread, messages, local, now, out ->
        // Dedup outbox messages whose content matches an incoming message
        // created no earlier than the tolerance window before them. We remove
        // the matched outbox ids from the outbox state itself; the real
        // message takes the optimistic echo's place.
        val outMatched = out
            .filter { !it.failed }
            .filter { outgoing -> messages.any { incoming ->
                incoming.from == outgoing.from &&
                    incoming.content == outgoing.content &&
                    incoming.createdAtMillis >= outgoing.createdAtMillis - outboxMatchToleranceMs
            } }
            .map { it.id }
            .toSet()
        // Removing matched ids from outbox re-runs this block with a smaller outbox. The real
        // message is already in messages, so it shows once. Skipping the update when nothing
        // matched avoids rewriting outbox on every tick.
        if (outMatched.isNotEmpty()) {
            outbox.update { list -> list.filterNot { it.id in outMatched } }
        }
        // Failed entries are never matched, so they stay in the list until retried or dismissed.
        val unmatchedOutbox = out.filterNot { it.id in outMatched }
        // sortedBy is stable, so on equal timestamps server messages stay ahead of outbox entries.
        val merged = (messages + unmatchedOutbox).sortedBy { it.createdAtMillis }

        val peerTyping = computePeerTyping(thread, now)

        UiState(
            thread = thread,
            messages = merged,
            isSending = local.isSending,
            isRequestingReveal = local.isRequestingReveal,
            isUnmatching = local.isUnmatching,
            errorMessage = local.errorMessage,
            myUid = myUid,
            revealedProfile = local.revealedProfile,
            revealSummary = local.revealSummary,
            peerTyping = peerTyping,
        )
    }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState(myUid = myUid))

    fun sendReply(raw: String) {
        val text = raw.trim()
        if (text.isEmpty()) return

        // A fresh UUID per send lets retrySend and dismissFailed address exactly one entry.
        val id = "outbox-${UUID.randomUUID()}"
        val msg = ThreadMessage(
            id = id,
            // The side I write from: the initiator's when the thread's recipient is someone else.
            from = if (uiState.value.thread?.let { it.recipientUid != myUid } == true) MessageSide.INITIATOR else MessageSide.RECIPIENT,
            content = text,
            createdAtMillis = System.currentTimeMillis(),
            sending = true,
            failed = false,
        )
        // Added before the network call so the bubble appears at once in its pending state.
        outbox.update { it + msg }
        // Stop typing immediately on send — peer sees the message land,
        // not a stale ellipsis. If a reply follows, the heartbeat
        // re-engages on the next keystroke.
        stopTyping()
        doSend(id, text)
    }

    private fun doSend(outboxId: String, text: String) {
        viewModelScope.launch {
            val result = repository.sendReply(threadId, text)
            result.onSuccess {
                // The optimistic echo stays until the real message arrives —
                // UiState dedupes by content match. Until then the bubble
                // shows in pending state.
                analytics.log(Analytics.Event.MessageSent)
            }
            result.onFailure { ex ->
                outbox.update { list ->
                    list.map {
                        if (it.id == outboxId) it.copy(sending = false, failed = true) else it
                    }
                }
                val msg = userFacingError(ex)
                _localState.update { it.copy(errorMessage = msg) }
            }
        }
    }

    fun retrySend(outboxMessageId: String) {
        // Returns if the entry was already matched or dismissed. The retried entry keeps its
        // original createdAtMillis.
        val msg = outbox.value.firstOrNull { it.id == outboxMessageId } ?: return
        outbox.update { list ->
            list.map {
                if (it.id == outboxMessageId) it.copy(sending = true, failed = false) else it
            }
        }
        doSend(outboxMessageId, msg.content)
    }

    fun dismissFailed(outboxMessageId: String) {
        outbox.update { list -> list.filterNot { it.id == outboxMessageId } }
    }

    // Typing heartbeat. Called on every composer keystroke; while text is
    // non-blank a single coroutine sends a heartbeat every 2.5s. Blank text
    // stops it; when the coroutine ends the typing flag is cleared.
    fun onComposerTextChanged(text: String) {
        if (text.isBlank()) {
            stopTyping()
            return
        }
        // Only one heartbeat loop runs. Later keystrokes return here, and the 2.5s cadence comes
        // from the loop alone.
        if (heartbeatJob?.isActive == true) return
        heartbeatJob = viewModelScope.launch {
            lastTypingState = true
            try {
                while (true) {
                    repository.heartbeatTyping(threadId, true)
                    delay(2_500)
                }
            } finally {
                // The flag makes the clearing call go out at most once per loop. If
                // heartbeatTyping throws, the loop ends here too, and the next keystroke starts a
                // new one.
                if (lastTypingState) {
                    lastTypingState = false
                    runCatching { repository.heartbeatTyping(threadId, false) }
                }
            }
        }
    }

    private fun stopTyping() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    override fun onCleared() {
        super.onCleared()
        // Tell the peer we stopped typing on navigation.
        if (lastTypingState) {
            viewModelScope.launch {
                runCatching { repository.heartbeatTyping(threadId, false) }
            }
        }
    }

    fun requestReveal() {
        // requestReveal and cancelReveal share this flag, so neither starts while either is in
        // flight.
        if (_localState.value.isRequestingReveal) return
        _localState.update { it.copy(isRequestingReveal = true, errorMessage = null) }
        viewModelScope.launch {
            val result = repository.requestReveal(threadId)
            result.onSuccess { flipped ->
                analytics.log(Analytics.Event.RevealTriggered)
                if (flipped) analytics.log(Analytics.Event.MatchCreated)
                _localState.update { it.copy(isRequestingReveal = false) }
            }
            result.onFailure { ex ->
                _localState.update {
                    it.copy(isRequestingReveal = false, errorMessage = userFacingError(ex))
                }
            }
        }
    }

    // Withdraw my own reveal request. The repository reports a lost race
    // ("too-late" / "already-revealed") as a successful result with a reason.
    fun cancelReveal() {
        if (_localState.value.isRequestingReveal) return
        _localState.update { it.copy(isRequestingReveal = true, errorMessage = null) }
        viewModelScope.launch {
            val result = repository.cancelReveal(threadId)
            result.onSuccess { outcome ->
                val msg = when (outcome.reason) {
                    "too-late", "already-revealed" ->
                        "They've tapped reveal too \u2014 it's happening now."
                    else -> null
                }
                _localState.update {
                    it.copy(isRequestingReveal = false, errorMessage = msg)
                }
            }
            result.onFailure { ex ->
                _localState.update {
                    it.copy(
                        isRequestingReveal = false,
                        errorMessage = userFacingError(ex),
                    )
                }
            }
        }
    }

    // Fire-and-forget dismissal of this thread.
    fun dismissCurrent() {
        viewModelScope.launch { repository.dismissThread(threadId) }
    }

    // Persist a like marker on this thread.
    fun like() {
        viewModelScope.launch { repository.reactThread(threadId) }
    }

    // Withdraw a like.
    fun unlike() {
        viewModelScope.launch { repository.unreactThread(threadId) }
    }

    fun unmatch() {
        // Guards against a second unmatch while the first is in flight.
        if (_localState.value.isUnmatching) return
        _localState.update { it.copy(isUnmatching = true, errorMessage = null) }
        viewModelScope.launch {
            val result = repository.unmatch(threadId)
            result.onSuccess {
                analytics.log(Analytics.Event.Unmatched)
                _localState.update { it.copy(isUnmatching = false) }
            }
            result.onFailure { ex ->
                _localState.update {
                    it.copy(isUnmatching = false, errorMessage = userFacingError(ex))
                }
            }
        }
    }

    fun isFromSelf(message: ThreadMessage): Boolean {
        // Before the thread loads, RECIPIENT counts as self, the side an outbox entry takes then,
        // so local bubbles render as mine.
        val thread = uiState.value.thread ?: return message.from == MessageSide.RECIPIENT
        // The viewer is either the initiator or the recipient. If the
        // viewer is the recipient, all `from = RECIPIENT` messages are
        // self and all `from = INITIATOR` are other.
        return if (thread.recipientUid == myUid) {
            message.from == MessageSide.RECIPIENT
        } else {
            message.from == MessageSide.INITIATOR
        }
    }

    /**
     * Peer is considered "typing" if their typing heartbeat stamp is
     * younger than [PEER_TYPING_STALE_MS]. Which field we read off
     * depends on whether I'm the initiator or the recipient — the peer
     * is whoever isn't me.
     */
    private fun computePeerTyping(
        thread: Thread?,
        now: Long,
    ): Boolean {
        if (thread == null) return false
        val peerField = if (thread.recipientUid == myUid) {
            MessageSide.INITIATOR
        } else {
            MessageSide.RECIPIENT
        }
        val typingSince = if (peerField == MessageSide.INITIATOR) {
            thread.typingInitiatorSinceMillis
        } else {
            thread.typingRecipientSinceMillis
        } ?: return false
        // The ticker emits every 1.5s. A stamp turns stale at exactly 10_000ms, so the indicator
        // clears within about 11.5s of the stamp.
        return now - typingSince < PEER_TYPING_STALE_MS
    }

    private data class LocalState(
        val isSending: Boolean = false,
        val isRequestingReveal: Boolean = false,
        val isUnmatching: Boolean = false,
        val errorMessage: String? = null,
        val revealedProfile: ThreadRepository.RevealedProfile? = null,
        val revealSummary: ThreadRepository.RevealSummary? = null,
    )

    data class UiState(
        val thread: Thread? = null,
        val messages: List<ThreadMessage> = emptyList(),
        val isSending: Boolean = false,
        val isRequestingReveal: Boolean = false,
        val isUnmatching: Boolean = false,
        val errorMessage: String? = null,
        val myUid: String? = null,
        val revealedProfile: ThreadRepository.RevealedProfile? = null,
        // Null = not yet loaded; ready=false = still generating;
        // ready=true = ready to render.
        val revealSummary: ThreadRepository.RevealSummary? = null,
        // True when the other party's typing heartbeat is less than 10 s old.
        val peerTyping: Boolean = false,
    ) {
        val isHumanThread: Boolean get() = thread?.kind == "human"

        val canSend: Boolean get() {
            val t = thread ?: return false
            if (isSending) return false
            // Once revealed, only human threads can be replied to.
            if (t.revealed) return isHumanThread
            return true
        }

        // Whether I am among those who requested the reveal.
        val iRequestedReveal: Boolean get() {
            val t = thread ?: return false
            return myUid != null && t.revealRequestedBy.contains(myUid)
        }

        // The reveal icon shows on an unrevealed thread after at least
        // 3 exchanges.
        val showRevealIcon: Boolean get() {
            val t = thread ?: return false
            return !t.revealed && t.exchangeCount >= 3
        }
    }

    companion object {
        private const val outboxMatchToleranceMs = 30_000L

        // Peer typing state is considered fresh only if the raw
        // typing-since stamp is within 10s of "now".
        private const val PEER_TYPING_STALE_MS = 10_000L
    }
}
