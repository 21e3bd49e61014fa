/*
 * Covers the browse flow end to end through Compose: a card opens the opener sheet, a short opener
 * keeps Send disabled, and a valid one starts a thread. It also tests BrowseRepository's candidate
 * cache directly, rewriting its private timestamp by reflection to test expiry. BrowseViewModel is
 * built by hand to check how the opener draft is trimmed, capped and reported on failure. Seed
 * creates the onboarded users each test relies on.
 */
package com.rendatia.browse

import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.rendatia.testing.Seed
import com.rendatia.thread.ThreadRepository
import com.rendatia.ui.navigation.home
import com.rendatia.ui.navigation.tap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class BrowseTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun aCardOpensTheOpenerSheetAndALongEnoughOpenerStartsTheThread() {
        Seed.onboardedUser(MARA, "Mara")
        Seed.onboardedUser(LUCIA, "Lucia")
        compose.home(MARA) {
            compose.onNodeWithText("Your feed's quiet.").assertExists()
            compose.tap("Browse", "Lucia, 30")
            compose.tap("Lucia, 30", "Say hi to Lucia")
            // " a " trims to a single character, which is too short for the opener, so Send must
            // stay disabled.
            compose.onNode(hasSetTextAction()).performTextInput(" a ")
            compose.onNodeWithText("Send").assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextReplacement("Hello Lucia")
            compose.onNodeWithText("Send").assertIsEnabled().performClick()
            // The sheet's title disappearing is what signals that the opener was sent and the
            // sheet closed.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Say hi to Lucia").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("Hello Lucia").assertExists()
            compose.onNodeWithText("Chats").assertDoesNotExist()
        }
    }

    @Test
    fun theCacheIsFreshFor120SecondsAndSurvivesAFailedCall() {
        Seed.onboardedUser(MARA, "Mara")
        Seed.onboardedUser(LUCIA, "Lucia")
        // A fresh repository starts with an empty cache, so cachedFresh is null before any call.
        val repo = BrowseRepository(FirebaseFunctions.getInstance())
        assertNull(repo.cachedFresh())
        // Called as MARA, the candidate list holds only the other seeded user, which fills the
        // cache.
        Seed.asUser(MARA) { runBlocking { repo.listCandidates() } }
        assertEquals(listOf("Lucia"), repo.cachedFresh()?.map { it.name })
        // This call runs outside Seed.asUser and fails; the assertion that follows shows a failed
        // call leaves the earlier cache in place.
        assertTrue(runBlocking { repo.listCandidates() }.isFailure)
        assertNotNull(repo.cachedFresh())

        // The private _cache flow is reached by reflection so the captured time can be moved
        // without waiting two minutes.
        @Suppress("UNCHECKED_CAST")
        val cache = BrowseRepository::class.java.getDeclaredField("_cache")
            .apply { isAccessible = true }.get(repo) as MutableStateFlow<BrowseRepository.Cached?>
        // 120_000_000_000 ns is 120 s, so the entry is at least 120 s old once checked; that
        // already counts as stale.
        cache.value = cache.value!!.copy(capturedNanoTime = System.nanoTime() - 120_000_000_000L)
        assertNull(repo.cachedFresh())
        // A capture time one second in the future must also count as not fresh, so a negative age
        // is rejected, not treated as very fresh.
        cache.value = cache.value!!.copy(capturedNanoTime = System.nanoTime() + 1_000_000_000L)
        assertNull(repo.cachedFresh())
    }

    @Test
    fun theOpenerIsCheckedTrimmedAndCappedAndAFailureShowsTheCallableMessage() {
        Seed.onboardedUser(MARA, "Mara")
        Seed.asUser(MARA) {
            val functions = FirebaseFunctions.getInstance()
            val vm = BrowseViewModel(
                BrowseRepository(functions),
                ThreadRepository(FirebaseFirestore.getInstance(), functions),
                FirebaseAuth.getInstance(),
            )
            // No user with id "nobody" is seeded, so starting a thread with this profile fails on
            // the backend.
            val nobody = BrowseRepository.BrowseProfile("nobody", "Nobody", "Gone.", null, null, null)
            vm.openOpener(nobody)
            vm.onOpenerDraftChange(" a ")
            // With the too-short draft, sendOpener starts nothing: neither isStartingThread nor an
            // error message is set.
            vm.sendOpener()
            // Runs the tasks queued on the main looper so coroutines launched by the ViewModel get
            // to finish before the state is read.
            idle()
            assertFalse(vm.uiState.value.isStartingThread)
            assertNull(vm.uiState.value.errorMessage)
            // 600 characters are cut to the 500-character cap as the draft changes, before any
            // send.
            vm.onOpenerDraftChange("x".repeat(600))
            assertEquals(500, vm.uiState.value.openerDraft.length)
            vm.sendOpener()
            idle()
            // The callable's own error message reaches the UI state unchanged, and openerTarget is
            // kept so the sheet can stay open for another try.
            assertEquals("That person isn't available.", vm.uiState.value.errorMessage)
            assertEquals(nobody, vm.uiState.value.openerTarget)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private companion object {
        const val MARA = "mara@mail.example"
        const val LUCIA = "lucia@mail.example"
    }
}
