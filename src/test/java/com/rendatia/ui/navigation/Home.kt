package com.rendatia.ui.navigation

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.rendatia.MainActivity
import com.rendatia.testing.Seed

/** Starts MainActivity signed in as [email] (an onboarded user) and runs [block] once the home tabs show. */
fun ComposeTestRule.home(email: String, block: (ActivityScenario<MainActivity>) -> Unit) = Seed.asUser(email) {
    ActivityScenario.launch(MainActivity::class.java).use { scenario ->
        waitFor("Chats")
        block(scenario)
    }
}

fun ComposeTestRule.waitFor(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Clicks the first node showing [text], then waits until [then] shows. */
fun ComposeTestRule.tap(text: String, then: String) {
    onAllNodesWithText(text).onFirst().performClick()
    waitFor(then)
}
