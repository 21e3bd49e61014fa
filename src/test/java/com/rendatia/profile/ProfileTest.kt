/*
 * Tests the own profile screen and its photo, name and bio editors through the running app, then
 * checks the screen and the user document read back from the server. Navigation and waits come
 * from the shared profile helpers, and each editor is reached by the index of its Edit button. The
 * last test drives the bio view model with no screen.
 */
package com.rendatia.profile

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import com.rendatia.MainActivity
import com.rendatia.observability.Analytics
import com.rendatia.onboarding.OnboardingRepository
import com.rendatia.onboarding.bio.BioViewModel
import com.rendatia.testing.Seed
import com.rendatia.ui.navigation.home
import com.rendatia.ui.navigation.tap
import com.rendatia.ui.navigation.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The own profile and its editors, as an onboarded user with three photos. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileTest {
    /**
     * The empty rule launches no activity, so each test gets its activity from the home helper or
     * ActivityScenario.launch, and the rule only finds and drives nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The count of 3 matches the three photos that Seed.onboardedUser uploads by default, and it
     * waits until every tile has loaded before one is opened.
     */
    @Test fun profileShowsPhotosNameAndBioAndAPhotoFullScreen() {
        Seed.onboardedUser(MARA, "Mara")
        compose.home(MARA) {
            compose.openProfile()
            compose.onNodeWithText("Mara").assertExists()
            compose.onNodeWithText(Seed.BIO).assertExists()
            compose.waitForCount(loadedTile, 3)
            compose.viewFirstPhoto()
        }
    }

    /**
     * NEW_BIO has 15 words, so cutting its last word leaves 14 and Save must stay disabled. The
     * full text enables it, and the save is then checked in the server copy as well as on screen.
     */
    @Test fun editBioRefusesFewerThan15WordsSavesAndReturns() {
        Seed.onboardedUser(MARA, "Mara")
        compose.home(MARA) {
            compose.openProfile()
            compose.onAllNodesWithText("Edit")[2].performClick()
            compose.waitFor("Edit your bio")
            val field = compose.onNode(hasSetTextAction()).assert(hasText(Seed.BIO))
            field.performTextReplacement(NEW_BIO.substringBeforeLast(" "))
            compose.onNodeWithText("Save").assertIsNotEnabled()
            field.performTextReplacement(NEW_BIO)
            compose.onNodeWithText("Save").performClick()
            backOnProfile()
            compose.onNodeWithText(NEW_BIO).assertExists()
            assertEquals(NEW_BIO, userDoc(MARA)!!["bio"])
        }
    }

    /**
     * Seed.aiThread writes the thread unrevealed, with NEW_BIO as the suggested bio of its reveal
     * summary. The next lines rewrite the whole document with revealed set to true, and the
     * activity is launched with the thread id as the thread_id extra.
     */
    @Test fun aRevealSummarysSuggestionOpensTheBioEditorFilledWithIt() {
        val me = Seed.onboardedUser(MARA, "Mara")
        val thread = Seed.aiThread(me, "Hello from the assistant.", "You like rivers.", NEW_BIO)
        val doc = FirebaseFirestore.getInstance().collection("threads").document(thread)
        doc.set(doc.get(Source.SERVER).result.data!! + ("revealed" to true))
        Seed.asUser(MARA) {
            val link = Intent(app, MainActivity::class.java).putExtra("thread_id", thread)
            ActivityScenario.launch<MainActivity>(link).use {
                compose.waitFor("Edit my bio")
                compose.tap("Edit my bio", "Edit your bio")
                compose.onNode(hasSetTextAction()).assert(hasText(NEW_BIO))
            }
        }
    }

    /**
     * An empty name is refused with "Name is required". The lower-case "mara lee" is saved as
     * "Mara Lee", both on the profile and in the user document.
     */
    @Test fun editNameRequiresANameThenSavesIt() {
        Seed.onboardedUser(MARA, "Mara")
        compose.home(MARA) {
            compose.openProfile()
            compose.onAllNodesWithText("Edit")[1].performClick()
            compose.waitFor("Edit your name")
            val field = compose.onNode(hasSetTextAction()).assert(hasText("Mara"))
            field.performTextReplacement("")
            compose.onNodeWithText("Save").performClick()
            compose.waitFor("Name is required")
            field.performTextReplacement("mara lee")
            compose.onNodeWithText("Save").performClick()
            backOnProfile()
            compose.onNodeWithText("Mara Lee").assertExists()
            assertEquals("Mara Lee", userDoc(MARA)!!["name"])
        }
    }

    /**
     * The test answers the picker by hand. After Add photo, the shadow activity holds the request
     * that was started, and receiving RESULT_OK with a ClipData of one file URI acts as the user's
     * choice.
     */
    @Test fun editPhotosAddsThroughThePickerRemovesOneAndShowsOne() {
        Seed.onboardedUser(MARA, "Mara")
        val before = userDoc(MARA)!!["photo_ids"] as List<*>
        compose.home(MARA) { scenario ->
            compose.openProfile()
            compose.onAllNodesWithText("Edit")[0].performClick()
            val remove = hasContentDescription("Remove")
            compose.waitForCount(remove, 3)
            compose.onNodeWithContentDescription("Add photo").performClick()
            compose.waitForIdle()
            val picked = Uri.fromFile(File(app.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(1, 2, 3)) })
            scenario.onActivity {
                val request = shadowOf(it).nextStartedActivityForResult
                shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri(null, picked) })
            }
            compose.waitForCount(remove, 4)
            compose.onAllNodesWithContentDescription("Remove").onFirst().performClick()
            compose.waitForCount(remove, 3)
            val after = userDoc(MARA)!!["photo_ids"] as List<*>
            // Removing the first tile drops the first original id. The other two keep their order
            // at the front and the added photo comes third, so [a, b, c] becomes [b, c, new].
            assertEquals(before.drop(1), after.take(2))
            assertEquals(3, after.size)
            // The added photo must load too, so all three tiles have to be loaded again.
            compose.waitForCount(loadedTile, 3)
            compose.viewFirstPhoto()
        }
    }

    /**
     * Hydration fills the input only while it is empty. Blank text leaves it empty, a second value
     * does not replace the first, and typed text survives a later hydrate. A suggestion replaces
     * even typed input, cut to 620 characters, so 700 come back as 620.
     */
    @Test fun bioHydratesOnlyAnEmptyInputWhileASuggestionReplacesItCapped() {
        val repository = OnboardingRepository(FirebaseFunctions.getInstance(), FirebaseStorage.getInstance(), FirebaseAuth.getInstance())
        val vm = BioViewModel(repository, Analytics(app))
        val input = { vm.uiState.value.input }
        vm.hydrateWith("  ")
        assertEquals("", input())
        vm.hydrateWith("saved")
        vm.hydrateWith("later")
        assertEquals("saved", input())
        vm.onInputChange("typed")
        vm.hydrateWith("saved")
        assertEquals("typed", input())
        vm.acceptSuggestion("s".repeat(700))
        assertEquals("s".repeat(620), input())
    }

    /**
     * The Settings button marks the profile, which is the same wait that openProfile uses.
     */
    private fun backOnProfile() = compose.waitUntil(10_000) {
        compose.onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isNotEmpty()
    }

    private companion object {
        const val MARA = "mara@mail.example"
        const val NEW_BIO = "Weekend hiker and amateur baker who reads on trains and laughs too loud at cinemas."
    }
}
