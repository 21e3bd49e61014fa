/*
 * Tests the onboarding ViewModels and OnboardingRepository directly, without UI: input shaping,
 * the canSubmit-style flags in each UiState, and the backend calls. Tests that touch the backend
 * run through signedIn, which signs in a fixed account and calls pingActive first. until then
 * polls state while draining the main looper. Photo tests use image for a small real file and
 * missing for a Uri whose file never exists.
 */
package com.rendatia.onboarding

import android.Manifest
import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.location.LocationServices
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.Source
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import com.rendatia.auth.AuthRepository
import com.rendatia.auth.Gender
import com.rendatia.observability.Analytics
import com.rendatia.onboarding.bio.BioViewModel
import com.rendatia.onboarding.location.LocationViewModel
import com.rendatia.onboarding.name.NameViewModel
import com.rendatia.onboarding.photos.PhotoViewModel
import com.rendatia.onboarding.preferences.PreferencesViewModel
import com.rendatia.testing.Seed
import com.rendatia.testing.TestHost
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The rules the onboarding steps rest on, run on the backend stand-in as a signed-in user. */
@RunWith(AndroidJUnit4::class)
class OnboardingRulesTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Lazy, so these are built on first use inside a test, after Robolectric has set up the
     * application.
     */
    private val analytics by lazy { Analytics(app) }
    private val repository by lazy {
        OnboardingRepository(FirebaseFunctions.getInstance(), FirebaseStorage.getInstance(), FirebaseAuth.getInstance())
    }

    @Test fun nameIsCapitalisedCappedCheckedAndTidiedBeforeItIsReserved() = signedIn {
        val vm = NameViewModel(repository, analytics)
        // 57 characters become 30: "Mary-jane O'neil " is 17, then X and 12 x. Words split on
        // spaces are capitalised, but the part after the hyphen isn't.
        vm.onInputChange("mary-jane o'neil " + "x".repeat(40))
        assertEquals("Mary-jane O'neil X" + "x".repeat(12), vm.uiState.value.input)
        for ((input, error) in listOf(
            "   " to "Name is required",
            "-ann" to "Letters, digits, spaces, apostrophes, periods, hyphens only.",
            "ann!" to "Letters, digits, spaces, apostrophes, periods, hyphens only.",
        )) {
            vm.onInputChange(input)
            vm.submit()
            assertEquals(error, vm.uiState.value.errorMessage)
        }
        // Changing the input clears the previous error before anything is submitted.
        vm.onInputChange("  ann   lee ")
        assertNull(vm.uiState.value.errorMessage)
        vm.submit()
        // Reserving goes through the backend, so the test polls until reserved is set.
        until { vm.uiState.value.reserved != null }
        // The reserved name is tidied: spaces trimmed and collapsed, words capitalised.
        assertEquals("Ann Lee", vm.uiState.value.reserved)
    }

    @Test fun bioCountsWordsAndHoldsItsLimits() {
        // Words are joined by two spaces, so counting must ignore repeated whitespace.
        val words = { n: Int -> List(n) { "w" }.joinToString("  ") }
        assertEquals(0, BioViewModel.UiState(input = "   ").wordCount)
        // Spaces and a newline both separate words, giving 2.
        assertEquals(2, BioViewModel.UiState(input = "  a \n b ").wordCount)
        assertTrue(BioViewModel.UiState(input = words(15)).canSubmit)
        assertFalse(BioViewModel.UiState(input = words(14)).canSubmit)
        // 15 words with their double spaces make 43 characters; with " " and 560 x the total is
        // 604, over the submit limit, yet under the 620 input cap shown below.
        assertFalse(BioViewModel.UiState(input = words(15) + " " + "x".repeat(560)).canSubmit)
        assertFalse(BioViewModel.UiState(input = words(15), isSubmitting = true).canSubmit)
        val vm = BioViewModel(repository, analytics)
        vm.onInputChange("x".repeat(700))
        assertEquals(620, vm.uiState.value.input.length)
    }

    @Test fun preferencesSubmitOnlyACompleteFormInRange() {
        val ok = PreferencesViewModel.UiState(gender = Gender.Woman, lookingFor = setOf(Gender.Man))
        assertTrue(ok.canSubmit)
        listOf(
            ok.copy(gender = null), ok.copy(lookingFor = emptySet()), ok.copy(ageMin = 41, ageMax = 40),
            ok.copy(ageMin = 17), ok.copy(distanceKm = 501), ok.copy(isSubmitting = true),
        ).forEach { assertFalse(it.toString(), it.canSubmit) }
        val vm = PreferencesViewModel(repository, analytics)
        vm.onAgeRangeChanged(10, 200)
        vm.onDistanceChanged(0)
        // Out-of-range values are clamped, not rejected: ages 10 and 200 become 18 and 120, and
        // distance 0 becomes 1.
        with(vm.uiState.value) { assertEquals(Triple(18, 120, 1), Triple(ageMin, ageMax, distanceKm)) }
    }

    @Test fun photoSlotsCountUploadsAndContinueNeedsThreeSettled() {
        val ids = { n: Int -> List(n) { "p$it" } }
        val busy = PhotoViewModel.UiState(photoIds = ids(4), uploadingCount = 1)
        // Four photos plus one upload leave 1 of 6 slots, and Continue waits until that upload
        // settles.
        assertEquals(1, busy.remainingSlots)
        assertTrue(busy.canAdd)
        assertFalse(busy.canContinue)
        assertTrue(busy.copy(uploadingCount = 0).canContinue)
        assertFalse(PhotoViewModel.UiState(photoIds = ids(2)).canContinue)
        assertFalse(PhotoViewModel.UiState(photoIds = ids(5), uploadingCount = 1).canAdd)
        // 6 photos plus 2 uploads would be -2, but remainingSlots stops at 0.
        assertEquals(0, PhotoViewModel.UiState(photoIds = ids(6), uploadingCount = 2).remainingSlots)
    }

    @Test fun photoBatchTakesTheFreeSlotsAndReportsItsFailuresOnce() = signedIn {
        repeat(4) { Seed.addPhoto() }
        val vm = PhotoViewModel(repository, analytics, authRepository(), FirebaseAuth.getInstance())
        // A running collector keeps uiState subscribed, so the photos already stored load into it.
        vm.viewModelScope.launch { vm.uiState.collect {} }
        until { vm.uiState.value.photoIds.size == 4 }
        // Four photos leave two free slots, so only the first two picks, both missing, are tried.
        // Both fail, and the image is never uploaded.
        vm.onPhotosPicked(listOf(missing(), missing(), image()))
        until { vm.uiState.value.errorMessage != null }
        assertEquals("2 photos failed to upload. Try again.", vm.uiState.value.errorMessage)
        assertEquals(4, vm.uiState.value.photoIds.size)
        vm.onPhotosPicked(listOf(image(), missing()))
        // The image fills the fifth slot and the missing file fails, so the message switches to
        // the singular form.
        until { !vm.uiState.value.isUploading && vm.uiState.value.photoIds.size == 5 }
        assertEquals("1 photo failed to upload. Try again.", vm.uiState.value.errorMessage)
    }

    @Test fun aRefusedRegistrationDeletesTheUploadedObject() = signedIn {
        repeat(6) { Seed.addPhoto() }
        val result = runBlocking { repository.uploadAndRegisterPhoto(image()) }
        // A seventh photo is uploaded, then refused at registration.
        assertEquals("You can have at most 6 photos.", result.exceptionOrNull()?.message)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The stored photo objects for the user still number 6, so the refused upload was deleted.
        assertEquals(6, File(app.filesDir, "firebase-storage/photos/$uid").list()!!.size)
    }

    @Test fun locationChainStopsAtEachFailure() = signedIn {
        val vm = LocationViewModel(repository, LocationServices.getFusedLocationProviderClient(app), analytics)
        vm.captureAndSubmit(app)
        // Without location permission, the denial is reported before any fix is requested.
        assertTrue(vm.uiState.value.permissionDenied)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        vm.captureAndSubmit(app)
        until { !vm.uiState.value.isCapturing }
        // With permission but no last-known location, the chain stops at the fix.
        assertEquals("Couldn't get a fix. Try again outdoors.", vm.uiState.value.errorMessage)
        TestHost.setLastKnownLocation(40.4, -3.7)
        vm.captureAndSubmit(app)
        until { !vm.uiState.value.isCapturing }
        // With a fix, the location is saved, but the submit is refused because earlier steps are
        // unmet, starting with terms; submitted stays false.
        assertTrue(vm.uiState.value.errorMessage!!.startsWith("Still to do: terms"))
        assertFalse(vm.uiState.value.submitted)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val user = FirebaseFirestore.getInstance().collection("users").document(uid).get(Source.SERVER).result
        assertEquals(GeoPoint(40.4, -3.7), user.get("location"))
    }

    private fun signedIn(block: () -> Unit) = Seed.asUser("ana@example.com") {
        Seed.call("pingActive", mapOf("tz_offset_minutes" to 0))
        block()
    }

    private fun authRepository() = AuthRepository(
        FirebaseAuth.getInstance(), FirebaseFirestore.getInstance(), FirebaseFunctions.getInstance(), app,
    )

    /**
     * Writes a three-byte file under a name unique by nanoTime.
     */
    private fun image(): Uri =
        Uri.fromFile(File(app.cacheDir, "pick-${System.nanoTime()}.png").apply { writeBytes(byteArrayOf(1, 2, 3)) })

    /**
     * Same naming, but the file is never created, so reading it fails.
     */
    private fun missing(): Uri = Uri.fromFile(File(app.cacheDir, "gone-${System.nanoTime()}.png"))

    /**
     * Up to 400 rounds of checking, idling the main looper and sleeping 5 ms (at least 2 s of
     * sleep) before the test fails.
     */
    private fun until(condition: () -> Boolean) {
        repeat(400) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        fail("condition not met")
    }
}
