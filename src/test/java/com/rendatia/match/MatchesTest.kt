/*
 * Checks the matches list through the UI and MatchRepository's parsing against raw Firestore
 * documents. The UI test builds real matches by having a second user open a thread, trade replies
 * and reveal. The parsing test writes match documents directly, collects observeMatches once on
 * the main looper, and compares the parsed list.
 */
package com.rendatia.match

import android.os.Looper
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.rendatia.testing.Seed
import com.rendatia.ui.navigation.home
import com.rendatia.ui.navigation.tap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MatchesTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * uidOf is called before any user is seeded, so it must give the same uid that
     * Seed.onboardedUser later creates for MARA.
     */
    private val me = Seed.uidOf(MARA)

    @Test
    fun matchesListsActiveMatchesNewestFirstAndOpensTheThread() {
        Seed.onboardedUser(MARA, "Mara")
        match("lucia@mail.example", "Lucia", "See you at the market.")
        // The second match is made after the first, so its last message is newer and it must be
        // listed above the first.
        match("ana@mail.example", "Ana", "Coffee on Sunday?")
        compose.home(MARA) {
            compose.tap("Matches", "Lucia")
            val ana = compose.onNodeWithText("Ana").getUnclippedBoundsInRoot().top
            // A smaller top coordinate means the row is drawn higher, which is how newest-first is
            // checked.
            assertTrue(ana < compose.onNodeWithText("Lucia").getUnclippedBoundsInRoot().top)
            compose.onNodeWithText("Lucia").performClick()
            // The list label "Chats" vanishing is what shows the thread screen has replaced the
            // list.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Chats").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("See you at the market.").assertExists()
        }
    }

    @Test
    fun onlyWholeActiveMatchesOfTheUserAreParsed() = Seed.asUser(MARA) {
        // m1 is the complete case, with a names map and a preview. m2 lists me second and has
        // neither, so the expected row has a null name and an empty preview.
        put("m1", listOf(me, "a"), "t1", 100, "names" to mapOf("a" to "Ana"), "last_message_preview" to "Hi")
        put("m2", listOf("b", me), "t2", 200)
        // m3 to m6 must each be dropped: null thread_id, only one participant, is_active false,
        // and a match that doesn't include me.
        put("m3", listOf(me, "c"), null, 300)
        put("m4", listOf(me), "t4", 400)
        put("m5", listOf(me, "e"), "t5", 500, "is_active" to false)
        put("m6", listOf("x", "y"), "t6", 600)
        var matches: List<Match>? = null
        // On Robolectric, Dispatchers.Main runs on the main looper, so idling the looper lets the
        // collector receive the first snapshot.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { MatchRepository(FirebaseFirestore.getInstance()).observeMatches(me).collect { matches = it } }
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling ends the collection so the listener doesn't outlive the test; matches keeps
        // the last list received.
        scope.cancel()
        assertEquals(
            listOf(
                Match("m2", "t2", listOf("b", me), "b", null, "", 200_000, true),
                Match("m1", "t1", listOf(me, "a"), "a", "Ana", "Hi", 100_000, true),
            ),
            matches,
        )
    }

    /** [email] opens a thread with Mara; three messages later both reveal, which makes the match. */
    private fun match(email: String, name: String, last: String) {
        Seed.onboardedUser(email, name)
        val thread = Seed.thread(email, me)
        Seed.reply(MARA, thread, "Hello!")
        Seed.reply(email, thread, last)
        // Each side calls requestReveal while signed in as itself; the match only exists after
        // both have asked.
        for (who in listOf(MARA, email)) Seed.asUser(who) { Seed.call("requestReveal", mapOf("thread_id" to thread)) }
    }

    /**
     * Writes a match document straight to Firestore with the usual fields. Keys in extra override
     * them because Map plus keeps the right-hand value, e.g. "is_active" to false replaces true.
     */
    private fun put(id: String, people: List<String>, thread: String?, at: Long, vararg extra: Pair<String, Any>) {
        FirebaseFirestore.getInstance().collection("matches").document(id).set(
            mapOf("participants" to people, "thread_id" to thread, "is_active" to true, "last_message_at" to Timestamp(at, 0)) + extra,
        )
    }

    private companion object {
        const val MARA = "mara@mail.example"
    }
}
