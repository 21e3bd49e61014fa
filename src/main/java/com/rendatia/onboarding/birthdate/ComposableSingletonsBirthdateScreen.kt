package com.rendatia.onboarding.birthdate

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

// Label content of the birthdate screen's "Continue" button.
internal val continueButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Continue",
        style = MaterialTheme.typography.labelLarge,
        textAlign = TextAlign.Center,
    )
}
