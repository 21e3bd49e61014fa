/*
 * Checks that a failed SafetyViewModel action leaves its message in the state and does not block
 * the next action. Blocking oneself fails with a message, and a later report then succeeds.
 */
package com.rendatia.safety

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import com.rendatia.observability.Analytics
import com.rendatia.onboarding.OnboardingRepository
import com.rendatia.testing.Seed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SafetyViewModelTest {

    @Test
    fun aFailedActionShowsItsMessageAndLeavesTheNextFree() {
        val vm = SafetyViewModel(
            OnboardingRepository(FirebaseFunctions.getInstance(), FirebaseStorage.getInstance(), FirebaseAuth.getInstance()),
            Analytics(ApplicationProvider.getApplicationContext<Application>()),
        )
        val me = Seed.user("mara@mail.example")
        Seed.asUser("mara@mail.example") {
            vm.blockUser(me)
            // Idling the main looper lets the call's work finish before the state is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(SafetyViewModel.UiState(errorMessage = "You can't block yourself."), vm.uiState.value)
            vm.reportContent("thread", "t1", null, "t1", "inappropriate")
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Comparing with a fresh UiState(done = true) also shows that the earlier error message
        // went back to its default.
        assertEquals(SafetyViewModel.UiState(done = true), vm.uiState.value)
        // The report must be the only document in reports.
        assertEquals(1, FirebaseFirestore.getInstance().collection("reports").get().result.documents.size)
    }
}
