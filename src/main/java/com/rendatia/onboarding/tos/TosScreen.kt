/*
 * Renders the terms-acceptance step by collecting TosViewModel state and drawing a checkbox, two
 * document links, an optional error and a submit button. User input goes to the view model through
 * onAcceptToggled and submit(), and the view model's updated state flows back through uiState to
 * drive the UI. While a submission is in flight or finished, the form is replaced by a centered
 * loading indicator. When state reports done, an effect notifies the view model through
 * consumeDoneEvent and then hands control to the caller through onAccepted.
 */
package com.rendatia.onboarding.tos

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.ui.FullScreenLoading
import com.rendatia.ui.theme.RendatiaTheme

/**
 * Opened by the privacy LegalLink through an ACTION_VIEW intent.
 */
const val PrivacyUrl = "https://legal.example/privacy"

/**
 * Opened by the terms LegalLink through an ACTION_VIEW intent.
 */
const val TermsUrl = "https://legal.example/terms"

/**
 * Terms-of-service and privacy acceptance screen. Shows a required checkbox (18+, Terms,
 * and Privacy Policy) plus links to both documents; [onAccepted] runs once the
 * acceptance has been submitted.
 */
@Composable
fun TosScreen(
    onAccepted: () -> Unit,
    viewModel: TosViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new emission recomposes the
    // screen.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keyed on ui.done, so the effect restarts each time the flag changes and acts only on the
    // true value; consumeDoneEvent runs before onAccepted, so the view model hears of the event
    // before the caller navigates.
    LaunchedEffect(ui.done) {
        if (ui.done) {
            viewModel.consumeDoneEvent()
            onAccepted()
        }
    }

    // Covers both the in-flight and the completed state. For example, isSubmitting = false and
    // done = true still gives busy = true, so the form stays hidden until onAccepted takes over.
    val busy = ui.isSubmitting || ui.done

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(horizontal = RendatiaTheme.dimens.screenEdge),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(modifier = Modifier.padding(top = RendatiaTheme.dimens.xxl)) {
                Text(
                    text = "Before we get started",
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.displayMedium,
                )
                Spacer(Modifier.height(RendatiaTheme.dimens.m))
                Text(
                    text = "A few quick things so we can keep this safe for everyone.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )

                Spacer(Modifier.height(RendatiaTheme.dimens.xl))

                // Hiding the whole form while busy keeps the checkbox and links from changing
                // during a submission.
                if (!busy) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = ui.accepted,
                            onCheckedChange = viewModel::onAcceptToggled,
                        )
                        Column(modifier = Modifier.padding(start = RendatiaTheme.dimens.xs)) {
                            Text(
                                text = "I'm 18 or older and agree to the Terms and Privacy Policy.",
                                color = MaterialTheme.colorScheme.onBackground,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                    }

                    Spacer(Modifier.height(RendatiaTheme.dimens.l))

                    LegalLink(
                        text = "Read the Terms",
                        url = TermsUrl,
                        onOpenUrl = { url ->
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        },
                    )
                    Spacer(Modifier.height(RendatiaTheme.dimens.s))
                    LegalLink(
                        text = "Read the Privacy Policy",
                        url = PrivacyUrl,
                        onOpenUrl = { url ->
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        },
                    )

                    // Shown only when the view model sets a message, and only while the form
                    // itself is visible.
                    ui.errorMessage?.let { msg ->
                        Spacer(Modifier.height(RendatiaTheme.dimens.m))
                        Text(
                            text = msg,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }

            // weight(1f) gives this Box all the height left between the header column and the
            // button, which pins the button to the bottom and centers the loading indicator in the
            // gap. The Box stays empty when not busy.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                if (busy) {
                    FullScreenLoading(
                        title = "Lining things up…",
                        subtitle = "Almost in.",
                    )
                }
            }

            // The button is enabled only when accepted and not busy. For example, accepted = true
            // with isSubmitting = true leaves it disabled, so a second tap cannot resubmit.
            Button(
                onClick = { viewModel.submit() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RendatiaTheme.dimens.buttonHeight)
                    .padding(bottom = RendatiaTheme.dimens.m),
                enabled = !busy && ui.accepted,
                shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            ) {
                Text("Sign up")
            }
        }
    }
}

@Composable
private fun LegalLink(
    text: String,
    url: String,
    onOpenUrl: (String) -> Unit,
) {
    // clickable comes before padding in the chain, so the vertical padding is part of the tappable
    // area.
    Text(
        text = text,
        modifier = Modifier
            .clickable { onOpenUrl(url) }
            .padding(vertical = RendatiaTheme.dimens.xs),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.bodyMedium,
    )
}
