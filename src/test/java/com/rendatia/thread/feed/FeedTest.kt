/*
 * Covers the chats feed in two ways. One test goes through the app UI via home(). The others
 * hand-write thread documents and check FeedViewModel's buckets, its optimistic like and unlike,
 * and formatRelativeShort. The thread helper decides MARA's side: as recipient she is named on the
 * document, and as initiator an initiated_threads entry is written instead. feed() builds the view
 * model, keeps uiState collected and drains the main looper, so the feed has loaded before each
 * assertion.
 */
package com.rendatia.thread.feed

import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.google.firebase.functions.FirebaseFunctions
import com.rendatia.testing.Seed
import com.rendatia.thread.ThreadRepository
import com.rendatia.ui.navigation.home
import com.rendatia.ui.navigation.tap
import com.rendatia.ui.navigation.waitFor
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class FeedTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val me = Seed.uidOf(MARA)
    private val db get() = FirebaseFirestore.getInstance()

    @Test
    fun chatsShowsBucketsAndEmptyTextsAndOpensAThreadAndTheProfile() {
        Seed.onboardedUser(MARA, "Mara")
        val bea = Seed.onboardedUser("bea@mail.example", "Bea")
        Seed.onboardedUser("ana@mail.example", "Ana")
        val ana = Seed.thread("ana@mail.example", me, "Ana here. Jazz or techno?")
        val mine = Seed.thread(MARA, bea, "Hi Bea!")
        Seed.reply("bea@mail.example", mine, "Hi yourself.")
        Seed.reply(MARA, mine, "Shall we reveal?")
        Seed.asUser(MARA) {
            // MARA asks to reveal her own thread and reacts to ANA's thread, so each one starts in
            // a different bucket.
            Seed.call("requestReveal", mapOf("thread_id" to mine))
            Seed.call("reactThread", mapOf("thread_id" to ana))
        }

        compose.home(MARA) { scenario ->
            compose.onNodeWithText("Ana here. Jazz or techno?").assertIsDisplayed()
            // Tapping the icon on the reacted thread hides the icon and clears user_signal in the
            // cache.
            compose.onNodeWithContentDescription("Remove from feed").performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Remove from feed").fetchSemanticsNodes().isEmpty() }
            assertEquals(null, db.collection("threads").document(ana).get(Source.CACHE).result.get("user_signal"))
            // The tab labels carry counts. "On them" is empty, "Reveals" holds MARA's own thread
            // waiting on Bea, and "On you" holds ANA's opener.
            compose.tap("On them · 0", "Nothing back from them yet. Give it some time.")
            compose.tap("Reveals · 1", "Waiting on their reveal")
            compose.onNodeWithText("Shall we reveal?").assertIsDisplayed()
            compose.tap("On you · 1", "Ana here. Jazz or techno?")
            // Opening a thread leaves the feed, so the tab label disappears; pressing back brings
            // it back.
            compose.onNodeWithText("Ana here. Jazz or techno?").performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("On you · 1").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Ana here. Jazz or techno?").assertIsDisplayed()
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitFor("On you · 1")
            compose.onNodeWithContentDescription("Profile").performClick()
            compose.waitUntil(5_000) {
                compose.onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun eachThreadLandsInOneBucketNewestFirst() = Seed.asUser(MARA) {
        // The bucket follows the last sender. A message from the other side goes to pending (p1,
        // p2), and MARA's own last message goes to ongoing (o1, o2).
        thread("p1", "recipient", "initiator", 10)
        thread("p2", "initiator", "recipient", 20)
        thread("o1", "recipient", "recipient", 30)
        thread("o2", "initiator", "initiator", 40)
        // MARA's open reveal request moves a1 to awaitingTheirReveal, even though the other side
        // spoke last.
        thread("a1", "initiator", "recipient", 50, "reveal_requests" to mapOf(me to Timestamp.now()))
        thread("r1", "recipient", "initiator", 60, "revealed" to true, "reveal_requests" to mapOf(me to Timestamp.now()))
        // The dismissed and archived threads land in no bucket.
        thread("d1", "recipient", "initiator", 70, "status" to "dismissed")
        thread("x1", "initiator", "recipient", 80, "status" to "archived")
        val ui = feed().uiState.value
        // Within a bucket, the larger last_message_at comes first: 20 before 10.
        assertEquals(listOf("p2", "p1"), ui.pending.map { it.id })
        assertEquals(listOf("o2", "o1"), ui.ongoing.map { it.id })
        assertEquals(listOf("a1"), ui.awaitingTheirReveal.map { it.id })
        assertEquals(listOf("r1"), ui.revealed.map { it.id })
    }

    @Test
    fun likeAndUnlikeAreRolledBackWhenTheCallFails() = Seed.asUser(MARA) {
        thread("t1", "recipient", "initiator", 10)
        thread("t2", "recipient", "initiator", 20)
        val vm = feed()
        // Signed in, the like on t1 goes through.
        vm.like("t1")
        idle()
        FirebaseAuth.getInstance().signOut()
        // Signed out, both calls fail. t1 rolls back to "liked", and t2 rolls back to no signal.
        vm.unlike("t1")
        vm.like("t2")
        idle()
        assertEquals(listOf("t2" to null, "t1" to "liked"), vm.uiState.value.pending.map { it.id to it.userSignal })
    }

    @Test
    fun formatRelativeShortRoundsDownToTheLargestUnit() {
        val now = System.currentTimeMillis()
        val old = LocalDate.of(2020, 3, 5).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Traces: a zero time gives "". Two minutes ahead gives "", while 30 seconds ahead gives
        // "now". 59 seconds ago gives "now", and 90 seconds gives "1m". 119 minutes gives "1h",
        // and 30 hours gives "yesterday". Six days and a minute gives "6d", and an older date
        // shows in full.
        assertEquals(
            listOf("", "", "now", "now", "1m", "1h", "yesterday", "6d", "Mar 5, 2020"),
            listOf(0L, now + 120_000, now + 30_000, now - 59_000, now - 90_000, now - 119 * 60_000L,
                now - 30 * 3_600_000L, now - 6 * 86_400_000L - 60_000, old).map(::formatRelativeShort),
        )
    }

    /** A thread of Mara's: as recipient it is in her feed, as initiator in her initiated list. */
    private fun thread(id: String, side: String, lastFrom: String, at: Long, vararg extra: Pair<String, Any>) {
        // As initiator, MARA is not the recipient; another uid takes that place.
        val recipient = if (side == "recipient") me else "someone"
        db.collection("threads").document(id).set(
            mapOf("recipient_uid" to recipient, "last_message_from" to lastFrom, "last_message_at" to Timestamp(at, 0)) + extra,
        )
        if (side == "initiator") {
            db.collection("users").document(me).collection("initiated_threads").document(id).set(mapOf("at" to at))
        }
    }

    private fun feed() = FeedViewModel(ThreadRepository(db, FirebaseFunctions.getInstance()), FirebaseAuth.getInstance())
        .also { vm -> vm.viewModelScope.launch { vm.uiState.collect {} }; idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private companion object {
        const val MARA = "mara@mail.example"
    }
}
