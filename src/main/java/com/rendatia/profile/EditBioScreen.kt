/*
 * Shows a profile bio editor built on Compose, reading UI state from a bio view model and a
 * profile view model. The text input is seeded once from a non-blank suggestion, or else from the
 * profile's current bio whenever that bio changes. While a submit is in flight, or after it has
 * finished, the input and counter are hidden and a centered loading view is shown. When the bio
 * view model reports a finished submit, the screen clears that event and then navigates back.
 */
package com.rendatia.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.onboarding.bio.BioViewModel
import com.rendatia.ui.FullScreenLoading
import com.rendatia.ui.theme.RendatiaTheme

/**
 * Profile-level bio editor backed by [BioViewModel]. A non-blank [initialSuggestion]
 * pre-fills the input; otherwise the input is hydrated from the current
 * profile bio.
 */
@Composable
fun EditBioScreen(
    onBack: () -> Unit,
    initialSuggestion: String? = null,
    viewModel: BioViewModel = hiltViewModel(),
    profileViewModel: ProfileViewModel = hiltViewModel(),
) {
    // Both flows are collected only while the lifecycle is at least started, so updates arriving
    // in the background are picked up on return.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val profileState by profileViewModel.uiState.collectAsStateWithLifecycle()

    // This is keyed on the suggestion, so it runs once per distinct value rather than on every
    // recomposition; a null or blank suggestion is ignored here and the profile bio is used
    // instead.
    LaunchedEffect(initialSuggestion) {
        initialSuggestion?.takeIf { it.isNotBlank() }?.let { viewModel.acceptSuggestion(it) }
    }

    // This is keyed on the bio value, so it runs again when the profile loads or its bio changes;
    // the guard keeps a suggestion from being overwritten by the stored bio.
    LaunchedEffect(profileState.profile?.bio) {
        if (initialSuggestion.isNullOrBlank()) {
            viewModel.hydrateWith(profileState.profile?.bio)
        }
    }

    // This reacts only when the submitted flag changes, and does nothing when it becomes false.
    LaunchedEffect(state.submitted) {
        if (state.submitted) {
            // The one-shot flag is cleared before leaving, so a later composition that still sees
            // submitted as true does not call onBack a second time.
            viewModel.consumeSubmittedEvent()
            onBack()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Edit your bio") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                ),
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        val isBusy = state.isSubmitting || state.submitted
        // SpaceBetween, together with the weighted box, pins the Save button to the bottom, and
        // imePadding keeps it above the on-screen keyboard.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = RendatiaTheme.dimens.screenEdge)
                .imePadding(),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(Modifier.padding(top = RendatiaTheme.dimens.l)) {
                Text(
                    "Future conversations get opened off this. Keep it honest and specific.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // While busy, the field and counter are removed and only the intro text stays
                // above the loading view.
                if (!isBusy) {
                    Spacer(Modifier.height(RendatiaTheme.dimens.l))
                    OutlinedTextField(
                        value = state.input,
                        onValueChange = viewModel::onInputChange,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 180.dp),
                        isError = state.errorMessage != null,
                        placeholder = { Text("What's your story?") },
                        supportingText = state.errorMessage?.let {
                            { Text(it, color = MaterialTheme.colorScheme.error) }
                        },
                        minLines = 6,
                    )
                    Spacer(Modifier.height(RendatiaTheme.dimens.xs))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                    ) {
                        val wordCount = state.wordCount
                        // The counter is colored as an error both below the word minimum and above
                        // the character maximum, so 20 words that exceed BIO_MAX still show red.
                        val tooShort = wordCount < BioViewModel.BIO_MIN_WORDS || state.charCount > BioViewModel.BIO_MAX
                        // The plural follows the count: 1 gives "1 word (min 15)", while 0 or 2
                        // give "words".
                        Text(
                            "$wordCount word${if (wordCount == 1) "" else "s"} (min 15)",
                            style = MaterialTheme.typography.labelSmall,
                            color = if (tooShort) MaterialTheme.colorScheme.error
                            else MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }

            // The weight makes this box take all leftover height, so the loading view is centered
            // between the text and the button.
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                if (isBusy) {
                    FullScreenLoading(
                        title = "Saving your bio…",
                        subtitle = "One sec.",
                    )
                }
            }

            // The button stays disabled while busy and also whenever the view model's canSubmit is
            // false, so a second tap cannot start another submit mid-flight.
            Button(
                onClick = { viewModel.submit() },
                enabled = !isBusy && state.canSubmit,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RendatiaTheme.dimens.buttonHeight)
                    .padding(bottom = RendatiaTheme.dimens.m),
                shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            ) {
                Text("Save", style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}
