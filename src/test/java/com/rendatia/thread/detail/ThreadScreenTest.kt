/*
 * Drives the whole app through MainActivity as MARA, via home(). The other users act through
 * Seed.reply and Seed.call, and the results are checked both on screen and in Firestore's local
 * cache. open taps a row and waits for the "More" icon, which marks the thread screen as open.
 * left waits for that icon to disappear, and menu picks an overflow item. After those, doc reads
 * the written fields back from the cache. Each test seeds its users and threads before launching,
 * so the screens load with that data.
 */
package com.rendatia.thread.detail

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.rendatia.notifications.ActiveThreadTracker
import com.rendatia.testing.Seed
import com.rendatia.ui.navigation.home
import com.rendatia.ui.navigation.tap
import com.rendatia.ui.navigation.waitFor
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The thread screen and its safety actions as Mara uses them, with the other people made through
 * the backend stand-in.
 */
@RunWith(AndroidJUnit4::class)
class ThreadScreenTest {
    /**
     * The rule is empty because home() launches the activity itself through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val me = Seed.uidOf(MARA)
    private val db get() = FirebaseFirestore.getInstance()

    @Test
    fun aThreadOpensFromChatsWithDayDividersRepliesAndTyping() {
        Seed.onboardedUser(MARA, "Mara")
        Seed.onboardedUser(ANA, "Ana")
        val t = Seed.thread(ANA, me, "Jazz or techno?")
        // Adds an older initiator message one day (86,400,000 ms) back, so the thread spans
        // yesterday and today.
        db.collection("threads").document(t).collection("messages").document("old").set(
            mapOf("from" to "initiator", "content" to "Earlier hello", "created_at" to Timestamp(Date(System.currentTimeMillis() - 86_400_000))),
        )
        compose.home(MARA) { scenario ->
            open("Jazz or techno?")
            // Opening the thread registers it as the active one and writes MARA's read marker for
            // it.
            assertEquals(t, ActiveThreadTracker.activeThreadId())
            assertTrue(doc("users/$me/thread_reads/$t").exists())
            // The screen tops must rise in this order: the Yesterday divider, its message, the
            // Today divider, then the opener.
            val tops = listOf("Yesterday", "Earlier hello", "Today", "Jazz or techno?")
                .map { compose.onNodeWithText(it).getUnclippedBoundsInRoot().top }
            assertEquals(tops.sorted(), tops)

            // Send stays disabled while the input is empty.
            compose.onNodeWithContentDescription("Send").assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextInput("Techno")
            // Typing sets the recipient's typing field, because MARA is the recipient of this
            // thread.
            assertNotNull(doc("threads/$t").get("typing_recipient_since"))
            compose.onNodeWithContentDescription("Send").performClick()
            compose.onNodeWithText("Techno").assertExists()
            // The reply shows, with no "Sending…" mark, and sending cleared the typing field.
            compose.onNodeWithText("Sending…").assertDoesNotExist()
            assertNull(doc("threads/$t").get("typing_recipient_since"))

            Seed.asUser(ANA) { Seed.call("heartbeatTyping", mapOf("thread_id" to t, "typing" to true)) }
            // ANA's heartbeat makes the typing indicator appear within 5 seconds. Her next message
            // removes it again.
            compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Typing").fetchSemanticsNodes().isNotEmpty() }
            Seed.reply(ANA, t, "Same!")
            compose.waitFor("Same!")
            compose.onNodeWithContentDescription("Typing").assertDoesNotExist()

            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            left()
            // Leaving the screen clears the active thread.
            assertNull(ActiveThreadTracker.activeThreadId())
        }
    }

    @Test
    fun afterThreeExchangesBothRevealTheProfileShowsAndTheMatchAppears() {
        Seed.onboardedUser(MARA, "Mara")
        Seed.onboardedUser(ANA, "Ana", age = 28)
        val t = Seed.thread(ANA, me, "Opener")
        // With MARA's reply there are two messages, and the reveal icon stays hidden.
        Seed.reply(MARA, t, "Hi")
        compose.home(MARA) { scenario ->
            open("Hi")
            compose.onNodeWithContentDescription("Reveal").assertDoesNotExist()
            Seed.reply(ANA, t, "Shall we?")
            // ANA's reply is the third message, and the reveal icon appears.
            compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Reveal").fetchSemanticsNodes().isNotEmpty() }
            reveal("Reveal to match?", "Reveal")
            // A request is stored as MARA's uid key in reveal_requests. Tapping again offers to
            // take it back, which removes the key.
            assertEquals(setOf(me), requests(t))
            reveal("Take it back?", "Take it back")
            assertEquals(emptySet<Any>(), requests(t))
            reveal("Reveal to match?", "Reveal")
            Seed.asUser(ANA) { Seed.call("requestReveal", mapOf("thread_id" to t)) }
            // Once both have asked, the thread shows ANA's profile as name and age.
            compose.waitFor("Ana, 28")

            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            left()
            // The reveal also lists her under the Matches tab.
            compose.tap("Matches", "Ana")
        }
    }

    @Test
    fun anAiThreadsSummaryOpensTheBioEditorWithItsSuggestion() {
        Seed.onboardedUser(MARA, "Mara")
        val t = Seed.aiThread(me, "Beep?", learnings = "You light up about jazz.", suggestedBio = "Jazz nerd, coffee snob.")
        // Two replies from MARA are enough for the AI thread to offer a reveal.
        Seed.reply(MARA, t, "Hi")
        Seed.reply(MARA, t, "Hello?")
        compose.home(MARA) {
            open("Hello?")
            reveal("Reveal to match?", "Reveal")
            compose.waitFor("You light up about jazz.")
            // The summary's button opens the bio editor, prefilled with the suggested bio.
            compose.onNodeWithText("Edit my bio").performClick()
            compose.waitFor("Edit your bio")
            compose.onNodeWithText("Jazz nerd, coffee snob.").assertExists()
        }
    }

    @Test
    fun reportRemovePassBlockAndUnmatchReachTheBackendAndLeaveTheThread() {
        Seed.onboardedUser(MARA, "Mara")
        Seed.onboardedUser(ANA, "Ana")
        Seed.onboardedUser(BEA, "Bea")
        val cy = Seed.onboardedUser(CY, "Cy")
        val t1 = Seed.thread(ANA, me, "From Ana")
        val t2 = Seed.thread(BEA, me, "From Bea")
        val t3 = Seed.thread(CY, me, "From Cy")
        Seed.reply(MARA, t3, "Hi Cy")
        Seed.reply(CY, t3, "Reveal?")
        // Both sides request a reveal, so t3 becomes a match reachable from the Matches tab.
        for (who in listOf(MARA, CY)) Seed.asUser(who) { Seed.call("requestReveal", mapOf("thread_id" to t3)) }
        compose.home(MARA) {
            open("From Ana")
            menu("Report")
            left()
            val report = db.collection("reports").get().result.documents.single()
            // Reporting writes one report document and leaves the thread without a dialog.
            assertEquals(listOf(t1, "thread", me), listOf("thread_id", "target_type", "reporter_uid").map(report::get))

            open("From Ana")
            menu("Remove")
            // Remove asks for confirmation first. Pass, below, does not, and both set the thread's
            // status to dismissed.
            compose.onNodeWithText("Remove this conversation?").assertExists()
            compose.onNodeWithText("Remove").performClick()
            left()
            assertEquals("dismissed", doc("threads/$t1").get("status"))

            open("From Bea")
            menu("Pass")
            left()
            assertEquals("dismissed", doc("threads/$t2").get("status"))

            compose.tap("Matches", "Cy")
            open("Cy")
            menu("Block")
            left()
            // Block adds Cy's uid to MARA's blocked_uids.
            assertEquals(listOf(cy), doc("users/$me").get("blocked_uids"))

            open("Cy")
            menu("Unmatch")
            left()
            // The match document uses the thread id as its key; unmatching sets is_active to
            // false.
            assertEquals(false, doc("matches/$t3").get("is_active"))
        }
    }

    private fun doc(path: String): DocumentSnapshot {
        // The path alternates collection and document names and needs an even count. For example,
        // "users/u/thread_reads/t" walks users/u, then thread_reads/t.
        val parts = path.split('/')
        var ref = db.collection(parts[0]).document(parts[1])
        for (i in 2 until parts.size step 2) ref = ref.collection(parts[i]).document(parts[i + 1])
        // Reads the local cache, so writes the app just made are visible. It takes result
        // directly, so the cache read must already be complete.
        return ref.get(Source.CACHE).result
    }

    /**
     * The keys of reveal_requests; a missing field gives an empty set.
     */
    private fun requests(t: String) = (doc("threads/$t").get("reveal_requests") as Map<*, *>?).orEmpty().keys

    private fun open(text: String) {
        // The text can match several nodes, for example a feed row and a bubble, so the first one
        // is tapped.
        compose.onAllNodesWithText(text).onFirst().performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("More").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun left() =
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("More").fetchSemanticsNodes().isEmpty() }

    private fun menu(item: String) {
        compose.onNodeWithContentDescription("More").performClick()
        compose.onNodeWithText(item).performClick()
    }

    /** Taps the reveal icon and confirms its dialog [title] with [button]. */
    private fun reveal(title: String, button: String) {
        compose.onNodeWithContentDescription("Reveal").performClick()
        compose.onNodeWithText(title).assertExists()
        compose.onNodeWithText(button).performClick()
        compose.waitForIdle()
    }

    /**
     * Sign-in emails that Seed turns into users and uids.
     */
    private companion object {
        const val MARA = "mara@mail.example"
        const val ANA = "ana@mail.example"
        const val BEA = "bea@mail.example"
        const val CY = "cy@mail.example"
    }
}
