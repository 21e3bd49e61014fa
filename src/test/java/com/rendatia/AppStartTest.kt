/*
 * Launches MainActivity with the package's own launcher intent and waits up to five seconds for
 * the sign-in call-to-action string to appear among the text nodes. It then prints every visible
 * text and tries to save a PNG of the root. Last, it checks the sign-in headline and the
 * Robolectric record of the activity's permission request. The hasAnyText matcher serves both the
 * wait and the dump.
 */
package com.rendatia

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): MainActivity launched as the launcher does, signed out; prints the
 * texts on screen and writes target/screen.png. It asks for the notification permission.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun startsSignedOutOnTheSignInScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // getLaunchIntentForPackage returns null when no activity is declared as launcher, so the
        // !! makes a missing launcher entry fail here.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        ActivityScenario.launch<MainActivity>(launch).use { scenario ->
            compose.waitUntil(5_000) {
                // The texts are compared with resource strings, not literals, so the check follows
                // whatever the string resources hold.
                compose.onAllNodes(hasAnyText).fetchSemanticsNodes().any { node ->
                    node.config[SemanticsProperties.Text].any { it.text == app.getString(R.string.signin_cta) }
                }
            }
            compose.onAllNodes(hasAnyText).fetchSemanticsNodes()
                .flatMap { it.config[SemanticsProperties.Text] }
                .forEach { println(it.text) }
            // Capturing and writing the image is best effort: any exception, such as a missing
            // target directory relative to the working directory, is printed and the test goes on.
            runCatching {
                val png = File("target/screen.png")
                png.outputStream().use {
                    // PNG is lossless, so the quality argument 100 has no effect on the output.
                    compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                println("Screen: ${png.absolutePath}")
            }.onFailure { println("No screen image: $it") }
            compose.onNodeWithText(app.getString(R.string.signin_headline)).assertExists()
            scenario.onActivity {
                // Only the most recent permission request is inspected, so a later request for
                // some other permission would make this assertion fail.
                val asked = shadowOf(it).lastRequestedPermission.requestedPermissions
                assertTrue(Manifest.permission.POST_NOTIFICATIONS in asked)
            }
        }
    }

    /**
     * Although declared below the test, this property is initialised when the class is
     * constructed, before any test method runs.
     */
    private val hasAnyText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
}
