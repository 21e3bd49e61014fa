/*
 * Runs each onboarding step through the real MainActivity and Compose UI, signing in by tapping
 * Continue with Google. Before each test, the device is given a Google account and a last-known
 * location. seed first saves, through backend callables, the steps already done, so each test
 * starts at its own step and then checks what the backend stored via a server read of the user
 * document. launch records the activity for the permission and photo-picker shadows, and pick
 * answers the picker with files written to the cache directory.
 */
package com.rendatia.onboarding

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.Source
import com.rendatia.MainActivity
import com.rendatia.auth.CURRENT_TOS_VERSION
import com.rendatia.onboarding.tos.TermsUrl
import com.rendatia.testing.Seed
import com.rendatia.testing.TestHost
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A new user from launch through every onboarding step to home, one step a test. */
@RunWith(AndroidJUnit4::class)
class OnboardingJourneyTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Derived from EMAIL up front, so user() can read the document this account will get once
     * signed in.
     */
    private val uid = Seed.uidOf(EMAIL)
    /**
     * Set only by launch, so any test that reads activity must launch first.
     */
    private lateinit var activity: Activity

    /**
     * Runs before each test; the location set here is the one the location test later expects to
     * be saved.
     */
    @Before fun host() {
        TestHost.removeCredentialService()
        TestHost.addGoogleAccount(EMAIL)
        TestHost.setLastKnownLocation(40.4, -3.7)
    }

    @Test fun signInOfAnOnboardedUserGoesStraightHome() {
        Seed.onboardedUser(EMAIL, "Ana")
        signIn("Browse")
    }

    @Test fun signInFailureShowsItsMessageUntilDismissed() {
        // With no account on the device, sign-in must show its error, which Dismiss then clears.
        TestHost.removeAccounts()
        launch()
        compose.onNodeWithText("Continue with Google").performClick()
        waitFor("No Google account on this device")
        compose.onNodeWithText("Dismiss").performClick()
        compose.onNodeWithText("No Google account on this device").assertDoesNotExist()
    }

    @Test fun termsLinksAndSignUpLeadThroughIntroToBirthdate() {
        signIn("Before we get started")
        compose.onNodeWithText("Read the Terms").performClick()
        // The terms link must start a VIEW intent for TermsUrl.
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to TermsUrl, view.action to view.dataString)
        compose.onNodeWithText("Sign up").assertIsNotEnabled()
        // Sign up stays disabled until the only toggleable node, the acceptance switch, is on.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Sign up").performClick()
        waitFor("How conversations work here")
        // The backend stores the accepted terms version on the user document.
        assertEquals(CURRENT_TOS_VERSION, user()["tos_version"])
        compose.onNodeWithText("Continue").performClick()
        waitFor("How old are you?")
    }

    @Test fun birthdateShowsTheServersUnder18ErrorThenSavesTheAge() {
        seed("tos")
        signIn("How old are you?")
        compose.onNodeWithText("Select your date of birth").performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        val latest = LocalDate.now().minusYears(18)
        // The picker's maxDate is the start of the day exactly 18 years ago in the system zone.
        assertEquals(latest.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), dialog.datePicker.maxDate)
        val young = latest.plusDays(1)
        // young is one day past that limit, so the user is still 17. DatePicker months are
        // 0-based, hence monthValue - 1.
        shadowOf(dialog).onDateSetListenerCallback.onDateSet(dialog.datePicker, young.year, young.monthValue - 1, young.dayOfMonth)
        compose.onNodeWithText("Continue").performClick()
        waitFor("You must be 18 or older to join.")
        // The chosen date is shown with ", year", so a substring match finds that control and
        // reopens the picker.
        compose.onNodeWithText(", ${young.year}", substring = true).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 12) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.onNodeWithText("Continue").performClick()
        waitFor("What's your name?")
        // The stored age is whole years between that date and today.
        assertEquals(LocalDate.of(1990, 5, 12).until(LocalDate.now()).years.toLong(), (user()["age"] as Number).toLong())
    }

    @Test fun nameRequiresTextRefusesATakenNameAndSavesItTidied() {
        // Another user already holds the name that "lola" must clash with.
        Seed.onboardedUser("other@example.com", "Lola")
        seed("tos", "birthdate")
        signIn("What's your name?")
        compose.onNodeWithText("Continue").performClick()
        waitFor("Name is required")
        compose.onNode(isEditable()).performTextInput("lola")
        compose.onNodeWithText("Continue").performClick()
        waitFor("That name is taken. Try another.")
        // Extra spaces are collapsed and each word capitalised, so this input is saved as "Ana
        // María".
        compose.onNode(isEditable()).performTextReplacement("  ana   maría ")
        compose.onNodeWithText("Continue").performClick()
        waitFor("Tell us about you")
        assertEquals("Ana María", user()["name"])
    }

    @Test fun bioNeeds15WordsThenGoesToPreferences() {
        seed("tos", "birthdate", "name")
        signIn("Tell us about you")
        // Seed.BIO must have at least 15 words for this split and the later full entry to work.
        val words = Seed.BIO.split(" ")
        compose.onNode(isEditable()).performTextInput(words.take(14).joinToString(" "))
        compose.onNodeWithText("14 words (min 15)").assertExists()
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        compose.onNode(isEditable()).performTextReplacement(Seed.BIO)
        compose.onNodeWithText("Continue").performClick()
        waitFor("A bit about you")
        assertEquals(Seed.BIO, user()["bio"])
    }

    @Test fun preferencesSaveTheChosenGendersThenGoToPhotos() {
        seed("tos", "birthdate", "name", "bio")
        signIn("A bit about you")
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        // Each label appears twice. Index 0 of "Woman" sets the user's own gender, and index 1 of
        // "Man" sets who they look for, as the saved prefs show.
        compose.onAllNodesWithText("Woman")[0].performClick()
        compose.onAllNodesWithText("Man")[1].performClick()
        compose.onNodeWithText("Continue").performClick()
        waitFor("Add your photos")
        // Age and distance are never touched, so 25, 40 and 50 here are the form's starting
        // values.
        assertEquals(
            mapOf("gender" to "woman", "looking_for" to listOf("man"), "age_min" to 25, "age_max" to 40, "distance_km" to 50),
            (user()["prefs"] as Map<*, *>).mapValues { (_, v) -> if (v is Number) v.toInt() else v },
        )
    }

    @Test fun photosUploadRemoveAndContinueFromThree() {
        seed("tos", "birthdate", "name", "bio", "prefs")
        signIn("Add your photos")
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        pick(3)
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Remove").fetchSemanticsNodes().size == 3 }
        compose.onNodeWithText("Continue").assertIsEnabled()
        // Removing one of three leaves two, and Continue needs three again.
        compose.onAllNodesWithContentDescription("Remove").onFirst().performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Remove").fetchSemanticsNodes().size == 2 }
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        pick(1)
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Remove").fetchSemanticsNodes().size == 3 }
        compose.onNodeWithText("Continue").performClick()
        waitFor("Where are you?")
        assertEquals(3, (user()["photo_ids"] as List<*>).size)
    }

    @Test fun locationDeniedShowsItsNoticeGrantedConfirmsAndGoesHome() {
        seed("tos", "birthdate", "name", "bio", "prefs", "photos")
        signIn("Where are you?")
        compose.onNodeWithText("Share my location").performClick()
        compose.waitForIdle()
        // waitForIdle first lets the click's permission request reach the shadow.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(
            listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            request.requestedPermissions.toList(),
        )
        // Both location permissions are denied, which must show the permission notice.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        waitFor("Location permission is required", substring = true)
        // Only fine location is granted, which is enough for the second attempt to save and reach
        // home.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        compose.onNodeWithText("Share my location").performClick()
        waitFor("Browse")
        assertEquals(GeoPoint(40.4, -3.7), user()["location"])
        assertEquals(true, user()["onboarding_confirmed"])
    }

    @Test fun relaunchResumesAtTheFirstUnmetStep() {
        // Name is the only early step left out, so launch resumes there. Each scenario is closed
        // before the next launch.
        seed("tos", "birthdate", "bio", "prefs")
        signIn("What's your name?").close()
        // Once the name is reserved, photos is the first unmet step.
        Seed.call("reserveName", mapOf("name" to "Ana"))
        launch("Add your photos").close()
        repeat(3) { Seed.addPhoto() }
        // Accepting an older terms version makes terms unmet again, so relaunch goes back to the
        // very first step.
        Seed.call("acceptTos", mapOf("version" to "2020-01-01"))
        launch("Before we get started")
    }

    /**
     * Stores the activity for the permission and picker shadows, then waits for expect, which
     * defaults to the sign-in button.
     */
    private fun launch(expect: String = "Continue with Google"): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { s ->
            s.onActivity { activity = it }
            waitFor(expect)
        }

    private fun signIn(expect: String) = launch().also {
        compose.onNodeWithText("Continue with Google").performClick()
        waitFor(expect)
    }

    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun isEditable() = androidx.compose.ui.test.hasSetTextAction()

    /**
     * Source.SERVER skips the local cache, so what is read is the stored document, not pending
     * local writes.
     */
    private fun user() = FirebaseFirestore.getInstance().collection("users").document(uid)
        .get(Source.SERVER).result.data!!

    /** The user's steps saved through the backend before launch. */
    private fun seed(vararg steps: String) = Seed.asUser(EMAIL) {
        // pingActive is always called first, before the listed steps, in the order given.
        Seed.call("pingActive", mapOf("tz_offset_minutes" to 0))
        // The when has no else branch, so an unknown step name is silently skipped.
        for (step in steps) when (step) {
            "tos" -> Seed.call("acceptTos", mapOf("version" to CURRENT_TOS_VERSION))
            "birthdate" -> Seed.call("setBirthdate", mapOf("year" to 1990, "month" to 5, "day" to 12))
            "name" -> Seed.call("reserveName", mapOf("name" to "Ana"))
            "bio" -> Seed.call("submitBio", mapOf("bio" to Seed.BIO))
            "prefs" -> Seed.call(
                "setPreferences",
                mapOf("gender" to "woman", "looking_for" to listOf("man"), "age_min" to 25, "age_max" to 40, "distance_km" to 50),
            )
            "photos" -> repeat(3) { Seed.addPhoto() }
        }
    }

    /** Answers the open photo picker with [count] new image files. */
    private fun pick(count: Int) {
        compose.onNodeWithContentDescription("Add photo").performClick()
        compose.waitForIdle()
        // The photo picker was started for a result, and its request intent is needed to deliver
        // the answer.
        val request = shadowOf(activity).nextStartedActivityForResult
        // nanoTime in the file name keeps files from repeated picks in one test from overwriting
        // each other.
        val uris = List(count) { i ->
            Uri.fromFile(File(app.cacheDir, "pick-${System.nanoTime()}-$i.png").apply { writeBytes(byteArrayOf(1, 2, 3)) })
        }
        val data = Intent().apply {
            // The first Uri creates the ClipData and the rest are added as items, so count must be
            // at least 1 or uris[0] throws.
            clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
    }

    private companion object {
        const val EMAIL = "ana@example.com"
    }
}
