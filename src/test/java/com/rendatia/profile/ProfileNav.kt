package com.rendatia.profile

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.rendatia.testing.Seed
import com.rendatia.ui.navigation.waitFor
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** A photo tile whose download URL has loaded: clickable, with no text, label or spinner. */
val loadedTile = SemanticsMatcher("loaded photo tile") {
    SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config &&
        SemanticsProperties.ContentDescription !in it.config && SemanticsProperties.ProgressBarRangeInfo !in it.config
}

fun ComposeTestRule.waitForCount(matcher: SemanticsMatcher, count: Int) =
    waitUntil(10_000) { onAllNodes(matcher).fetchSemanticsNodes().size == count }

/** From the Chats tab to the own profile. */
fun ComposeTestRule.openProfile() {
    onNodeWithContentDescription("Profile").performClick()
    waitUntil(10_000) { onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isNotEmpty() }
}

/** From the Chats tab through the profile to settings. */
fun ComposeTestRule.openSettings() {
    openProfile()
    onNodeWithContentDescription("Settings").performClick()
    waitFor("Plan")
}

/** Opens the first loaded photo full screen, waits for the image, and closes it. */
fun ComposeTestRule.viewFirstPhoto() {
    onAllNodes(loadedTile).onFirst().performClick()
    waitUntil(10_000) { onAllNodesWithContentDescription("Photo").fetchSemanticsNodes().isNotEmpty() }
    onNodeWithContentDescription("Close").performClick()
    waitUntil(10_000) { onAllNodesWithContentDescription("Close").fetchSemanticsNodes().isEmpty() }
}

/** The user document of [email] as the database holds it; null once deleted. */
fun userDoc(email: String): Map<String, Any?>? =
    FirebaseFirestore.getInstance().collection("users").document(Seed.uidOf(email)).get(Source.SERVER).result.data

fun until(condition: () -> Boolean) {
    repeat(1000) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    fail("condition not met")
}
