/*
 * Keeps stateless composable content in top-level values, so every caller reuses the same lambda
 * instance.
 */
package com.rendatia.onboarding.name

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

// Composable lambdas for the name screen's field label and Continue button.

internal val nameFieldLabel: @Composable () -> Unit = {
    Text("Your name")
}

/**
 * The RowScope receiver lets this lambda fill a row-based content slot, such as a Material3
 * button's content.
 */
internal val continueButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        "Continue",
        style = MaterialTheme.typography.labelLarge,
        textAlign = TextAlign.Center
    )
}
