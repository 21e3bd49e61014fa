/*
 * Renders the onboarding bio step: a heading, a multi-line text field, a live word counter, a
 * progress row and a Continue button. Every value shown is read from the ViewModel's UiState flow.
 * Edits flow back through onInputChange, and the button calls submit. When the state's submitted
 * flag turns true, an effect consumes the event on the ViewModel and then invokes the navigation
 * callback. The screen keeps no state of its own beyond what it collects.
 */
package com.rendatia.onboarding.bio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.ui.theme.RendatiaTheme

/**
 * "Tell us about you" — a single open-ended bio with a word counter beneath the field.
 *
 * When the ViewModel flips [BioViewModel.UiState.submitted], the `LaunchedEffect` below
 * hands control to the navigation layer via [onBioSubmitted].
 */
@Composable
fun BioScreen(
    onBioSubmitted: () -> Unit,
    viewModel: BioViewModel = hiltViewModel(),
) {
    // Collection is lifecycle-aware, so updates emitted while the screen is in the background are
    // picked up when it returns. Each new UiState recomposes the parts that read it.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Advance once the bio has been submitted, consuming the event first.
    LaunchedEffect(state.submitted) {
        // The effect reruns whenever the flag changes, including at first composition when it is
        // false. This guard makes only a true value lead to navigation.
        if (state.submitted) {
            // The event is consumed before the callback runs, so the one-shot signal reaches the
            // ViewModel before control leaves this screen.
            viewModel.consumeSubmittedEvent()
            onBioSubmitted()
        }
    }

    // The Scaffold insets are applied first, then the screen-edge margin, then imePadding, which
    // keeps content clear of the system bars and the keyboard. SpaceBetween keeps the header block
    // at the top and pushes the Continue button to the bottom.
    Scaffold(containerColor = MaterialTheme.colorScheme.background) { insets ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(insets)
                .padding(horizontal = RendatiaTheme.dimens.screenEdge)
                .imePadding(),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            // ── Header block ──────────────────────────────────────────────────────────
            Column(modifier = Modifier.padding(top = RendatiaTheme.dimens.xxl)) {
                Text(
                    text = "Tell us about you",
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.displayMedium,
                )
                // A small gap separates the title from the explanatory line beneath it.
                Spacer(Modifier.height(RendatiaTheme.dimens.s))
                Text(
                    text = "A few sentences in your own voice. This shapes who you’ll match with and what they ask you.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )

                // The field below is disabled while isSubmitting is true, so the text cannot
                // change during a submit.
                Spacer(Modifier.height(RendatiaTheme.dimens.xl))

                // ── Text field ────────────────────────────────────────────────────────
                OutlinedTextField(
                    value = state.input,
                    onValueChange = viewModel::onInputChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 180.dp),
                    enabled = !state.isSubmitting,
                    placeholder = {
                        Text(
                            text = "What do you do, what are you into, what are you looking for?",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    },
                    supportingText = state.errorMessage?.let { error ->
                        {
                            // supportingText is null when errorMessage is null, so no message slot
                            // is shown. When an error is present, this lambda shows it and isError
                            // tints the outline.
                            Text(text = error, color = MaterialTheme.colorScheme.error)
                        }
                    },
                    isError = state.errorMessage != null,
                    singleLine = false,
                )

                // ── Word count beneath the field ──────────────────────────────────────
                Spacer(Modifier.height(RendatiaTheme.dimens.xs))
                // The counter is right-aligned under the field. The label pluralises on exactly
                // one word: 1 gives "1 word (min 15)", while 0 or 16 give "0 words (min 15)" and
                // "16 words (min 15)". The "(min 15)" part is literal text and is not read from
                // BIO_MIN_WORDS.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The counter is tinted with the error color while the bio is under
                    // 15 words or over 600 characters.
                    val countText = "${state.wordCount} word${if (state.wordCount == 1) "" else "s"} (min 15)"
                    Text(
                        text = countText,
                        color = if (state.wordCount >= BioViewModel.BIO_MIN_WORDS && state.charCount <= BioViewModel.BIO_MAX) {
                            // The neutral colour needs both checks to pass. For example, 20 words
                            // with a charCount above BIO_MAX still falls to the error branch.
                            MaterialTheme.colorScheme.onSurfaceVariant
                        } else {
                            // The error colour is also used when the word count is below
                            // BIO_MIN_WORDS, which includes an empty field with 0 words.
                            MaterialTheme.colorScheme.error
                        },
                        style = MaterialTheme.typography.labelSmall,
                    )
                }

                // ── Submitting status ─────────────────────────────────────────────────
                if (state.isSubmitting) {
                    // This status row is composed only while a submit is in progress, and it
                    // disappears as soon as isSubmitting turns false.
                    Spacer(Modifier.height(RendatiaTheme.dimens.l))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The spinner is indeterminate, since no progress value is passed, and it
                        // is sized to sit in line with the body text.
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                            color = MaterialTheme.colorScheme.primary,
                        )
                        Spacer(Modifier.width(RendatiaTheme.dimens.s))
                        Text(
                            text = "Reading between your lines…",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }

            // ── Continue ──────────────────────────────────────────────────────────────
            Button(
                onClick = { viewModel.submit() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RendatiaTheme.dimens.buttonHeight)
                    .padding(bottom = RendatiaTheme.dimens.m),
                enabled = state.canSubmit,
                shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            ) {
                // The Box centres whichever child is shown, so the spinner and the label take the
                // same place inside the button. Whether the button is enabled comes entirely from
                // canSubmit in the ViewModel.
                Box(contentAlignment = Alignment.Center) {
                    if (state.isSubmitting) {
                        // While submitting, the spinner replaces the label and is drawn in
                        // onPrimary so it stays visible against the primary container.
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                            color = MaterialTheme.colorScheme.onPrimary,
                        )
                    } else {
                        // The label shows whenever no submit is running, whether or not canSubmit
                        // currently enables the button.
                        Text(text = "Continue", style = MaterialTheme.typography.labelLarge)
                    }
                }
            }
        }
    }
}
