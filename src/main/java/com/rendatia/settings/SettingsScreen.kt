/*
 * Draws the account settings screen from SettingsViewModel's state and passes each tap back to
 * that view model or to the navigation callbacks. State flows one way: the view model publishes a
 * UiState, the screen collects it and redraws, and user actions call view-model methods that
 * change the state again. While a sign-out or deletion runs, or once the account is deleted, a
 * full-screen loader replaces the whole list. The developer switch appears only after the view
 * model sets devModeUnlocked.
 */
package com.rendatia.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.ui.FullScreenLoading
import com.rendatia.ui.theme.RendatiaTheme

/**
 * Settings / account on [SettingsViewModel]: Preferences, How it works, the Plan row (its taps
 * unlock the dev-mode section for allow-listed accounts), sign out and delete account. Once the
 * session is cleared the app itself switches to the sign-in screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onEditPreferences: () -> Unit,
    onHowItWorks: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // Collection is tied to the lifecycle, so the flow is only gathered while the screen is at
    // least started; a state change made in the background shows up on return.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The view model's sign-out clears credentials through the Activity context.
    val activityContext = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings") },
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
        if (state.isSigningOut || state.isDeleting || state.deleted) {
            // Covers the deleted state too: since only isSigningOut picks the other title, a
            // finished deletion keeps reading "Deleting your account…" until the app leaves this
            // screen.
            FullScreenLoading(
                title = if (state.isSigningOut) "Signing out…" else "Deleting your account…",
                modifier = Modifier.fillMaxSize().padding(innerPadding),
            )
            // Returning here skips the rows and buttons, so Sign out and Delete account cannot be
            // tapped again while one of them runs.
            return@Scaffold
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = RendatiaTheme.dimens.screenEdge),
        ) {
            SettingsRow("Preferences", onClick = onEditPreferences)
            SettingsRow("How it works", onClick = onHowItWorks)
            // The view model counts these taps; this screen only reacts once devModeUnlocked turns
            // true.
            SettingsRow("Plan", onClick = viewModel::onPlanTapped)

            // Hidden unless the view model has unlocked it, so accounts that never unlock it see
            // no trace of the developer section.
            if (state.devModeUnlocked) {
                Spacer(Modifier.height(RendatiaTheme.dimens.l))
                Text(
                    "Developer",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = RendatiaTheme.dimens.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "Instant AI conversations",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                    // Disabled until the profile says where the flag stands, and while a change runs.
                    Switch(
                        checked = state.devModeOn == true,
                        onCheckedChange = viewModel::setDevMode,
                        enabled = state.devModeOn != null && !state.isUpdatingDevMode,
                    )
                }
            }

            // Shown only while the view model holds a message; Dismiss asks the view model to
            // clear it, and the row disappears on the next state.
            state.errorMessage?.let { msg ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = RendatiaTheme.dimens.m),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        msg,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    TextButton(onClick = viewModel::dismissError) { Text("Dismiss") }
                }
            }

            Spacer(Modifier.height(RendatiaTheme.dimens.xl))
            // The context read from the composition at the top is passed on each tap, not stored
            // in the view model's constructor.
            OutlinedButton(
                onClick = { viewModel.signOut(activityContext) },
                modifier = Modifier.fillMaxWidth().height(RendatiaTheme.dimens.buttonHeight),
                shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
            ) {
                Text("Sign out", style = MaterialTheme.typography.labelLarge)
            }
            Spacer(Modifier.height(RendatiaTheme.dimens.s))
            // Deletion starts at once on tap, with the same Activity context as sign-out; the
            // loader above takes over as soon as isDeleting turns true.
            TextButton(
                onClick = { viewModel.deleteAccount(activityContext) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Delete account", color = MaterialTheme.colorScheme.error)
            }
            Spacer(Modifier.height(RendatiaTheme.dimens.m))
        }
    }

}

/**
 * One tappable row with a divider below it, shared by Preferences, How it works and Plan.
 */
@Composable
private fun SettingsRow(label: String, onClick: () -> Unit) {
    Column {
        // Because clickable comes before padding, the vertical padding lies inside the touch
        // target, so the whole padded row responds and ripples, not just the text.
        Text(
            label,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = RendatiaTheme.dimens.m),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onBackground,
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outline)
    }
}
