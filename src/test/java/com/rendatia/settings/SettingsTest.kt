/*
 * Tests settings and the preferences editor through the running app as a seeded user, then tests
 * SettingsViewModel and EditPreferencesViewModel directly against the backend. UI tests confirm
 * their results in the user document read from the server. The view model tests poll state with
 * until, which runs the main looper between checks.
 */
package com.rendatia.settings

import android.app.Application
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import com.rendatia.auth.AuthRepository
import com.rendatia.auth.Gender
import com.rendatia.notifications.FcmRegistrar
import com.rendatia.observability.Analytics
import com.rendatia.onboarding.OnboardingRepository
import com.rendatia.profile.openSettings
import com.rendatia.profile.until
import com.rendatia.profile.userDoc
import com.rendatia.testing.Seed
import com.rendatia.testing.TestHost
import com.rendatia.ui.navigation.home
import com.rendatia.ui.navigation.tap
import com.rendatia.ui.navigation.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Settings and the preferences editor, then the rules they rest on. */
@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val auth get() = FirebaseAuth.getInstance()
    private val functions get() = FirebaseFunctions.getInstance()
    /**
     * These getters build new repositories on each use, over the shared Firebase instances.
     */
    private val authRepository get() = AuthRepository(auth, FirebaseFirestore.getInstance(), functions, app)
    private val repository get() = OnboardingRepository(functions, FirebaseStorage.getInstance(), auth)

    /** Signing out clears the credential state, which needs the manifest's provider. */
    @Before fun host() = TestHost.removeCredentialService()

    @Test fun signOutReturnsToSignIn() {
        Seed.onboardedUser(MARA, "Mara")
        compose.home(MARA) {
            compose.openSettings()
            compose.tap("Sign out", "Continue with Google")
            assertNull(auth.currentUser)
        }
    }

    /**
     * userDoc gives null once the document is gone, so both the data and the sign-in must be
     * cleared.
     */
    @Test fun deleteAccountRemovesTheUsersDataAndReturnsToSignIn() {
        Seed.onboardedUser(MARA, "Mara")
        compose.home(MARA) {
            compose.openSettings()
            compose.tap("Delete account", "Continue with Google")
            assertNull(userDoc(MARA))
            assertNull(auth.currentUser)
        }
    }

    /**
     * Four taps on Plan show no switch, and the fifth shows it. Turning the switch on must reach
     * the server as dev_mode_instant_ai = true, which is polled until it arrives.
     */
    @Test fun fivePlanTapsShowTheDevModeSwitchWhichSetsTheFlag() {
        Seed.onboardedUser(DEV, "Dev")
        compose.home(DEV) {
            compose.openSettings()
            repeat(4) { compose.onNodeWithText("Plan").performClick() }
            compose.onNode(isToggleable()).assertDoesNotExist()
            compose.onNodeWithText("Plan").performClick()
            compose.onNode(isToggleable()).performClick()
            compose.waitUntil(10_000) { userDoc(DEV)!!["dev_mode_instant_ai"] == true }
            compose.onNode(isToggleable()).assertIsOn()
        }
    }

    /**
     * The seeded prefs must appear as the editor's labels. Picking the second "Woman" node adds
     * woman after man. The numbers are read as Number because Firestore returns whole numbers as
     * Long.
     */
    @Test fun preferencesShowTheSavedOnesSaveAChangeAndReturn() {
        Seed.onboardedUser(MARA, "Mara", lookingFor = listOf(Gender.Man), ageMin = 30, ageMax = 45, distanceKm = 80)
        compose.home(MARA) {
            compose.openSettings()
            compose.tap("Preferences", "Age range · 30–45")
            compose.onNodeWithText("Distance · up to 80 km").assertExists()
            compose.onAllNodesWithText("Woman")[1].performClick()
            compose.onNodeWithText("Save").performClick()
            compose.waitFor("Plan")
            val prefs = userDoc(MARA)!!["prefs"] as Map<*, *>
            assertEquals(listOf("man", "woman"), prefs["looking_for"])
            assertEquals(listOf(30, 45, 80), listOf("age_min", "age_max", "distance_km").map { (prefs[it] as Number).toInt() })
        }
    }

    /**
     * Mara's four taps must not count. Had they counted, the developer's first tap would be the
     * fifth and would unlock, and the fourth would still show it unlocked. The mixed-case address
     * still counts, and the tenth tap turns the switch off again.
     */
    @Test fun planTapsCountOnlyForAllowListedEmailsAndEveryFifthToggles() {
        val vm = settings()
        val unlocked = { vm.uiState.value.devModeUnlocked }
        Seed.asUser(MARA) { repeat(4) { vm.onPlanTapped() } }
        Seed.asUser("Developer@Mail.Example") {
            repeat(4) { vm.onPlanTapped() }
            assertFalse(unlocked())
            vm.onPlanTapped()
            assertTrue(unlocked())
            repeat(5) { vm.onPlanTapped() }
            assertFalse(unlocked())
        }
    }

    /**
     * The first view model deletes before this test seeds or signs in anyone, so it must end with
     * an error and not deleted, and dismissError then clears the error. The second deletes a
     * seeded user who is signed in.
     */
    @Test fun deleteFailureShowsItsErrorUntilDismissedAndSuccessSignsOut() {
        val failing = settings()
        failing.deleteAccount(app)
        // until idles the looper up to 1000 times, 5 ms apart, and fails if isDeleting never
        // clears.
        until { !failing.uiState.value.isDeleting }
        assertNotNull(failing.uiState.value.errorMessage)
        assertFalse(failing.uiState.value.deleted)
        failing.dismissError()
        assertNull(failing.uiState.value.errorMessage)

        Seed.onboardedUser(MARA, "Mara")
        Seed.asUser(MARA) {
            val vm = settings()
            vm.deleteAccount(app)
            until { vm.uiState.value.deleted }
            assertNull(auth.currentUser)
            assertNull(userDoc(MARA))
        }
    }

    /**
     * A state saves only with a gender, at least one wanted gender, an age range that is not
     * reversed, a distance other than 0, and no save running. Each bad copy prints itself as the
     * failure message. Ages 10 and 200 clamp to 18 and 120, and toggling Man twice removes it
     * again.
     */
    @Test fun preferencesSaveOnlyAWholeOrderedRange() {
        val ok = EditPreferencesViewModel.UiState(gender = Gender.Woman, lookingFor = setOf(Gender.Man))
        assertTrue(ok.canSave)
        for (bad in listOf(
            ok.copy(gender = null), ok.copy(lookingFor = emptySet()), ok.copy(ageMin = 50, ageMax = 30),
            ok.copy(distanceKm = 0), ok.copy(isSaving = true),
        )) assertFalse(bad.toString(), bad.canSave)
        val vm = EditPreferencesViewModel(repository, authRepository, auth)
        vm.onAgeRangeChanged(10, 200)
        vm.onLookingForToggled(Gender.Man)
        vm.onLookingForToggled(Gender.Man)
        assertEquals(Triple(18, 120, emptySet<Gender>()), vm.uiState.value.let { Triple(it.ageMin, it.ageMax, it.lookingFor) })
    }

    /**
     * Hydration overwrites a distance edited earlier, so 5 becomes the stored 80. A gender that is
     * not null marks hydration as done. Equality with a UiState built from the seeded values shows
     * that every other field is at its default.
     */
    @Test fun preferencesHydrateFromTheProfileOverEarlierEdits() {
        Seed.onboardedUser(MARA, "Mara", gender = Gender.Man, lookingFor = listOf(Gender.Woman), ageMin = 30, ageMax = 45, distanceKm = 80)
        Seed.asUser(MARA) {
            val vm = EditPreferencesViewModel(repository, authRepository, auth)
            vm.onDistanceChanged(5)
            vm.hydrateFromProfile()
            until { vm.uiState.value.gender != null }
            assertEquals(
                EditPreferencesViewModel.UiState(Gender.Man, setOf(Gender.Woman), 30, 45, 80),
                vm.uiState.value,
            )
        }
    }

    /**
     * Each call builds a new view model, so tap counts and delete state never carry over from one
     * use to the next.
     */
    private fun settings() = SettingsViewModel(
        authRepository, repository, Analytics(app), FcmRegistrar(auth, functions), functions, auth,
    )

    private companion object {
        const val MARA = "mara@mail.example"
        const val DEV = "developer@mail.example"
    }
}
