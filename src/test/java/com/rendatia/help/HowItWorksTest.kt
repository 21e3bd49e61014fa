/*
 * Seeds an onboarded user, opens settings, then opens How it works by tapping its entry. It checks
 * one of that screen's lines and goes back with the Back icon. Seeing the settings text "Plan"
 * again is taken as proof of having returned.
 */
package com.rendatia.help

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rendatia.profile.openSettings
import com.rendatia.testing.Seed
import com.rendatia.ui.navigation.home
import com.rendatia.ui.navigation.tap
import com.rendatia.ui.navigation.waitFor
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** How it works, opened from settings, and back. */
@RunWith(AndroidJUnit4::class)
class HowItWorksTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun howItWorksOpensFromSettingsAndGoesBack() {
        Seed.onboardedUser("mara@mail.example", "Mara")
        compose.home("mara@mail.example") {
            compose.openSettings()
            compose.tap("How it works", "Talk first. Photos unlock at reveal.")
            compose.onNodeWithText("You're in control.").assertExists()
            // The back arrow is found by its content description "Back", so renaming that
            // description breaks this step.
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitFor("Plan")
        }
    }
}
