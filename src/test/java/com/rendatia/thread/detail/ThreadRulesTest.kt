/*
 * Tests the thread detail rules under Robolectric: the pure helpers computeBubbleStatus and
 * buildMessageListItems, the flags derived in ThreadViewModel.UiState, and ThreadViewModel running
 * against the Firestore and Functions data that Seed writes. threadVm keeps a collector on uiState
 * and drains the main looper, so the first load has finished before any assertion. Each later step
 * needs idle or idleFor to run the work queued on the main looper. Code inside Seed.asUser runs
 * signed in. Code outside it runs signed out, which is how the failure paths are reached.
 */
package com.rendatia.thread.detail

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.rendatia.observability.Analytics
import com.rendatia.testing.Seed
import com.rendatia.thread.MessageSide
import com.rendatia.thread.Thread
import com.rendatia.thread.ThreadMessage
import com.rendatia.thread.ThreadRepository
import com.rendatia.thread.ThreadStatus
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Date
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ThreadRulesTest {
    /**
     * Seed's uid for MARA; every seeded thread here names it as the recipient or as a reveal
     * requester.
     */
    private val me = Seed.uidOf(MARA)
    private val db get() = FirebaseFirestore.getInstance()

    @Test
    fun onlyMyBubblesCarryAStatusAndFailureOutranksSending() {
        val m = ThreadMessage("m", MessageSide.RECIPIENT, "hi", 0)
        // The second value of each pair says whether the bubble is mine. A message that is both
        // sending and failed gives FAILED, and a failed message that is not mine gives NONE.
        assertEquals(
            listOf(BubbleStatus.NONE, BubbleStatus.PENDING, BubbleStatus.FAILED, BubbleStatus.FAILED, BubbleStatus.NONE),
            listOf(m to true, m.copy(sending = true) to true, m.copy(failed = true) to true,
                m.copy(sending = true, failed = true) to true, m.copy(failed = true) to false)
                .map { (msg, mine) -> computeBubbleStatus(msg, mine) },
        )
    }

    @Test
    fun eachDayGetsOneDividerLabelledTodayYesterdayOrItsDate() {
        // Each message's id is "month-day-hour", and its timestamp is that hour in UTC as epoch
        // millis.
        fun at(y: Int, mo: Int, d: Int, h: Int) =
            ThreadMessage("$mo-$d-$h", MessageSide.INITIATOR, "", LocalDateTime.of(y, mo, d, h, 0).toInstant(ZoneOffset.UTC).toEpochMilli())
        val messages = listOf(at(2023, 12, 31, 10), at(2024, 3, 8, 9), at(2024, 3, 9, 23), at(2024, 3, 10, 0), at(2024, 3, 10, 12))
        // Today is fixed at 10 March 2024 in UTC. So the 9 March 23:00 message falls under
        // "Yesterday", and both 10 March messages share one "Today" divider. The 8 March message
        // gets a weekday label, and the 2023 message gets a label with its year.
        val rows = buildMessageListItems(messages, ZoneOffset.UTC, LocalDate.of(2024, 3, 10))
        // Dividers map to their label and bubbles map to their index in the input list, so both
        // the order and the grouping are checked at once.
        assertEquals(
            listOf("Dec 31, 2023", "0", "Fri, Mar 8", "1", "Yesterday", "2", "Today", "3", "4"),
            rows.map { if (it is MessageListItem.DayDivider) it.label else messages.indexOf((it as MessageListItem.Bubble).message).toString() },
        )
        // Row 6 is the "Today" divider; its key comes from the ISO date, not from the label text.
        assertEquals("day-2024-03-10", (rows[6] as MessageListItem.DayDivider).labelKey)
    }

    @Test
    fun canSendShowRevealIconAndIRequestedRevealFollowTheThread() {
        val t = Thread("t", me, 2, false, null, null, null, false, "", MessageSide.INITIATOR, 0, ThreadStatus.ACTIVE, kind = "human")
        fun ui(thread: Thread?, myUid: String? = me, sending: Boolean = false) =
            ThreadViewModel.UiState(thread = thread, myUid = myUid, isSending = sending)
                .let { listOf(it.canSend, it.showRevealIcon, it.iRequestedReveal) }
        val asked = t.copy(exchangeCount = 3, revealRequestedBy = setOf(me))
        assertEquals(listOf(false, false, false), ui(null))
        assertEquals(listOf(true, false, false), ui(t))
        // A send in flight blocks canSend but leaves the reveal flags alone.
        assertEquals(listOf(false, false, false), ui(t, sending = true))
        assertEquals(listOf(true, true, true), ui(asked))
        // Without a uid the icon still shows, but iRequestedReveal cannot match me.
        assertEquals(listOf(true, true, false), ui(asked, myUid = null))
        assertEquals(listOf(true, false, true), ui(asked.copy(revealed = true)))
        // Once revealed, the icon hides for both kinds. Only the "ai" kind also stops canSend.
        assertEquals(listOf(false, false, true), ui(asked.copy(revealed = true, kind = "ai")))
    }

    @Test
    fun aReplyIsPendingUntilStoredAndAFailedOneIsRetriedOrRemoved() {
        Seed.onboardedUser(MARA, "Mara")
        Seed.onboardedUser(ANA, "Ana")
        val t = Seed.thread(ANA, me)
        val vm = Seed.asUser(MARA) { threadVm(t) }
        Seed.asUser(MARA) {
            vm.sendReply("  ")
            vm.sendReply(" Hello ")
            // Before idle, the trimmed reply already shows as one optimistic entry with sending
            // set.
            assertEquals(listOf(true), mine(vm, "Hello").map { it.sending })
            idle()
            // After the write lands, that entry is replaced by the stored message, whose id has no
            // "outbox-" prefix.
            assertEquals(listOf(false), mine(vm, "Hello").map { it.id.startsWith("outbox-") })
        }
        // These two run signed out, so both fail. They stay in the list marked failed, and the
        // error text is set.
        vm.sendReply("Again")
        vm.sendReply("Drop me")
        idle()
        assertEquals(listOf("Again", "Drop me"), vm.uiState.value.messages.filter { it.failed }.map { it.content })
        assertEquals("Sign in first", vm.uiState.value.errorMessage)
        Seed.asUser(MARA) {
            // Retrying while signed in stores "Again". Dismissing drops "Drop me" without sending
            // it.
            vm.retrySend(mine(vm, "Again").single().id)
            vm.dismissFailed(mine(vm, "Drop me").single().id)
            idle()
        }
        // The first message is the opener Seed.thread writes by default.
        assertEquals(listOf("Hi! Your bio made me smile.", "Hello", "Again"), vm.uiState.value.messages.map { it.content })
        assertTrue(vm.uiState.value.messages.none { it.sending || it.failed })
    }

    @Test
    fun isFromSelfFollowsMySideAndMyOwnRepliesShowOnceOnEitherSide() {
        Seed.onboardedUser(MARA, "Mara")
        Seed.onboardedUser(ANA, "Ana")
        val t = Seed.thread(ANA, me)
        val theirs = ThreadMessage("a", MessageSide.INITIATOR, "", 0)
        // Seed.thread(ANA, me) makes ANA the initiator and MARA the recipient, so initiator is
        // true only for ANA.
        for ((who, initiator) in listOf(MARA to false, ANA to true)) Seed.asUser(who) {
            val vm = threadVm(t)
            assertEquals(initiator, vm.isFromSelf(theirs))
            assertEquals(!initiator, vm.isFromSelf(theirs.copy(from = MessageSide.RECIPIENT)))
            vm.sendReply("From $who")
            idle()
            val sent = vm.uiState.value.messages.filter { it.content == "From $who" }
            // Each user's own reply appears once, counts as theirs, and is no longer sending.
            assertEquals(listOf(true), sent.map { vm.isFromSelf(it) && !it.sending })
        }
    }

    @Test
    fun peerTypingCountsForTenSeconds() = Seed.asUser(MARA) {
        // Overwrites thread "t". MARA is the recipient, so only typing_initiator_since is the
        // peer's. Her own typing_recipient_since, set to now, must not count.
        fun typing(agoMs: Long) = db.collection("threads").document("t").set(
            mapOf(
                "recipient_uid" to me,
                "last_message_from" to "initiator",
                "typing_initiator_since" to Timestamp(Date(System.currentTimeMillis() - agoMs)),
                "typing_recipient_since" to Timestamp.now(),
            ),
        )
        // Nine seconds ago is inside the ten-second window, so peerTyping is true.
        typing(9_000)
        val vm = threadVm("t")
        assertTrue(vm.uiState.value.peerTyping)
        // Eleven seconds ago is outside the window; the flag clears once the snapshot is handled.
        typing(11_000)
        idle()
        assertFalse(vm.uiState.value.peerTyping)
    }

    @Test
    fun theRevealSummaryPollEndsWhenReadyOrAfterFourFailedTries() {
        Seed.onboardedUser(MARA, "Mara")
        val ready = Seed.aiThread(me, "Beep?", learnings = "Jazz.", suggestedBio = "Jazz nerd.")
        val failing = Seed.aiThread(me, "Boop?")
        for (t in listOf(ready, failing)) Seed.asUser(MARA) {
            // Each AI thread gets two replies from MARA and then her reveal request.
            repeat(2) { Seed.call("sendThreadReply", mapOf("thread_id" to t, "content" to "Hi $it")) }
            Seed.call("requestReveal", mapOf("thread_id" to t))
        }
        val summary = ThreadRepository.RevealSummary("Jazz.", "Jazz nerd.", true)
        // The ready thread's summary is already there after the first idle.
        val vm = Seed.asUser(MARA) { threadVm(ready) }
        assertEquals(summary, vm.uiState.value.revealSummary)
        val vm2 = threadVm(failing)
        // After 12 seconds the failing thread's poll has not given up yet. After 7 more, 19 in
        // all, it settles on an empty summary with the flag false.
        idleFor(12)
        assertNull(vm2.uiState.value.revealSummary)
        idleFor(7)
        assertEquals(ThreadRepository.RevealSummary(null, null, false), vm2.uiState.value.revealSummary)
        // The other view model's summary is unchanged by the failing poll.
        assertEquals(summary, vm.uiState.value.revealSummary)
    }

    private fun mine(vm: ThreadViewModel, text: String) = vm.uiState.value.messages.filter { it.content == text }

    /**
     * The thread id reaches the view model through the "threadId" key. The launched collector
     * keeps uiState observed for the view model's whole scope.
     */
    private fun threadVm(id: String) = ThreadViewModel(
        SavedStateHandle(mapOf("threadId" to id)),
        ThreadRepository(db, FirebaseFunctions.getInstance()),
        Analytics(ApplicationProvider.getApplicationContext<Application>()),
        FirebaseAuth.getInstance(),
    ).also { vm -> vm.viewModelScope.launch { vm.uiState.collect {} }; idle() }

    /**
     * Runs every task that is due now on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Advances the main looper's clock by the given seconds, running the delayed tasks that come
     * due in that span.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private companion object {
        const val MARA = "mara@mail.example"
        const val ANA = "ana@mail.example"
    }
}
