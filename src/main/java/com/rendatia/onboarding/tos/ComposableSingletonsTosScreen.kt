/*
 * Keeps one shared RowScope content lambda, a centered labelLarge "Continue" label, as an object
 * property so every caller reuses the same instance.
 */
package com.rendatia.onboarding.tos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

/**
 * Lambda memorizations of the composables defined in the `TosScreen.kt` file.
 */
internal object ComposableSingletonsTosScreen {
  @Suppress("unused")
  val continueButtonContent: @Composable RowScope.() -> Unit = @Composable {
    // The typography is read at composition time, so the enclosing theme applies.
    Text(
        text = "Continue",
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelLarge)
  }
}
