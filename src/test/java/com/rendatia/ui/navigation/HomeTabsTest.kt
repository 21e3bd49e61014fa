/*
 * Checks the home bottom bar. Leaving Chats for Browse and Matches and then coming back keeps the
 * chats sub-tab picked earlier, rather than resetting it to the default.
 */
package com.rendatia.ui.navigation

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rendatia.testing.Seed
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeTabsTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun bottomBarSwitchesTabsAndEachKeepsItsState() {
        val me = Seed.onboardedUser("mara@mail.example", "Mara")
        Seed.onboardedUser("ana@mail.example", "Ana")
        Seed.thread("ana@mail.example", me)
        compose.home("mara@mail.example") {
            compose.tap("On them · 0", "Nothing back from them yet. Give it some time.")
            compose.tap("Browse", "New faces.")
            compose.tap("Matches", "No matches yet.")
            compose.tap("Chats", "On you · 1")
            // "On them" and its empty text are still showing after the round trip.
            compose.onNodeWithText("Nothing back from them yet. Give it some time.").assertIsDisplayed()
        }
    }
}
