/*
 * Renders the browse home as a Compose screen driven by a single state object from
 * BrowseViewModel, collected with lifecycle awareness. The body picks exactly one of four views
 * (spinner, full-screen error, empty message, or the profile list) in a fixed priority order.
 * Tapping a card hands the profile to the view model, and the opener sheet appears whenever the
 * state carries an opener target. The draft, sending flag and error all flow back into the sheet
 * from that same state. When the state reports a started thread id, the screen clears that event
 * and then calls the navigation callback.
 */
package com.rendatia.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.LaunchedEffect
import com.rendatia.ui.theme.RendatiaTheme

/**
 * Browse home: a vertical list of profile cards.
 *
 * Tapping a card opens the opener bottom sheet, where the user writes a
 * first message; there's no 1-tap like here.
 */
@Composable
fun BrowseScreen(
    onThreadStarted: (threadId: String) -> Unit,
    viewModel: BrowseViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so the UI only recomposes from state
    // while it is visible.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // The effect restarts each time startedThreadId changes. A null id does nothing. The event is
    // consumed through the view model before navigating, so the id is cleared from state and is
    // not acted on a second time.
    LaunchedEffect(state.startedThreadId) {
        state.startedThreadId?.let { id ->
            viewModel.consumeStartedEvent()
            onThreadStarted(id)
        }
    }

    // The top bar is a fixed three-line header that does not scroll with the list. The content
    // lambda receives the insets it occupies.
    Scaffold(
        topBar = {
            val d = RendatiaTheme.dimens
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = d.screenEdge)
                    .padding(top = d.l, bottom = d.m),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "OPEN LOBBY",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(d.xs))
                Text(
                    text = "New faces.",
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.headlineSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(d.xs))
                Text(
                    text = "Before you commit to a 3-days conversation.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { insets ->
        when {
            // The branches are checked in order, so loading wins even when profiles are already
            // present. A populated list is only reached when loading is false and the list is
            // non-empty.
            state.loading -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(insets),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator() }

            // The full-screen error only replaces an empty list while no opener sheet is up.
            state.profiles.isEmpty() && state.errorMessage != null && state.openerTarget == null -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(insets)
                    .padding(RendatiaTheme.dimens.xl),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "Couldn't load.",
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Spacer(Modifier.height(RendatiaTheme.dimens.s))
                    Text(
                        text = state.errorMessage ?: "Try again in a moment.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(Modifier.height(RendatiaTheme.dimens.l))
                    // Retrying goes through the view model's refresh. This screen does not clear
                    // the error itself.
                    Button(onClick = { viewModel.refresh() }) {
                        Text(text = "Try again", maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }

            // This branch also catches an empty list that still has an error while the opener
            // sheet is open. For example, with profiles empty, errorMessage set and openerTarget
            // non-null, the user sees "Nobody new yet." and the error text appears inside the
            // sheet instead.
            state.profiles.isEmpty() -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(insets)
                    .padding(RendatiaTheme.dimens.xl),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "Nobody new yet.",
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Spacer(Modifier.height(RendatiaTheme.dimens.s))
                    Text(
                        text = "Try broadening your preferences, or check back soon.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(insets)
                    .padding(horizontal = RendatiaTheme.dimens.screenEdge),
                verticalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.m)
            ) {
                // While a refresh is running, the existing cards stay on screen and a small inline
                // indicator is added as the first item. Its fixed key keeps it distinct from the
                // profile items.
                if (state.isRefreshing) {
                    item(key = "refresh-indicator") {
                        val d = RendatiaTheme.dimens
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = d.s),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            CircularProgressIndicator(
                                color = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.size(18.dp),
                                strokeWidth = 2.dp
                            )
                            Spacer(Modifier.width(d.s))
                            Text(
                                text = "Refreshing…",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
                // Items are keyed by uid, so scroll position and item state follow a profile when
                // the list reorders. LazyColumn rejects duplicate keys, so uids must be unique
                // within one list.
                items(state.profiles, key = { it.uid }) { profile ->
                    BrowseCard(profile = profile, onClick = { viewModel.openOpener(profile) })
                }
                // The footer is appended after the last card on every non-empty list. It carries
                // no key and no action.
                item {
                    val d = RendatiaTheme.dimens
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = d.l),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "End of the list.",
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Spacer(Modifier.height(d.xs))
                        Text(
                            text = "Refresh, or come back tomorrow for new arrivals.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }

    // The sheet is composed outside the Scaffold and only exists while openerTarget is non-null.
    // Dismissing it goes through the view model, which decides whether the target is cleared.
    // errorMessage is shared with the full-screen error, so the same message is routed here while
    // a target is set.
    state.openerTarget?.let { target ->
        OpenerSheet(
            name = target.name,
            draft = state.openerDraft,
            onDraftChange = viewModel::onOpenerDraftChange,
            onDismiss = viewModel::dismissOpener,
            onSend = viewModel::sendOpener,
            sending = state.isStartingThread,
            error = state.errorMessage
        )
    }
}

/**
 * Each card is one clickable surface showing name, optional age and bio. It reports taps through
 * onClick and keeps no state of its own.
 */
@Composable
internal fun BrowseCard(
    profile: BrowseRepository.BrowseProfile,
    onClick: () -> Unit
) {
    val d = RendatiaTheme.dimens
    // clip comes before background and clickable, so both the fill and the touch ripple follow the
    // rounded corners. The padding comes after clickable, so the padded area is still tappable.
    // The border is drawn with the same radius so its outline matches the clipped shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(d.cardRadius))
            .background(MaterialTheme.colorScheme.surface)
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(d.cardRadius))
            .clickable(onClick = onClick)
            .padding(d.l)
    ) {
        Column {
            // The age is appended only when present. A profile named Ana aged 29 shows "Ana, 29",
            // and the same profile with a null age shows just "Ana".
            Text(
                text = "${profile.name}${profile.age?.let { ", $it" } ?: ""}",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(d.s))
            // The bio is capped at four lines. No overflow style is set, so longer text is cut off
            // at the fourth line rather than ellipsized.
            Text(
                text = profile.bio,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 4
            )
            Spacer(Modifier.height(d.s))
            Text(
                text = "Tap to say hi",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

// --- Sheets -----------------------------------------------------------------

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OpenerSheet(
    name: String,
    draft: String,
    onDraftChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSend: () -> Unit,
    sending: Boolean,
    error: String?
) {
    // skipPartiallyExpanded opens the sheet straight to full height, leaving room for the text
    // field and button. A swipe or scrim tap calls onDismiss rather than closing the sheet
    // locally.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = MaterialTheme.colorScheme.background
    ) {
        val d = RendatiaTheme.dimens
        // imePadding lifts the column above the on-screen keyboard, so the field and Send button
        // stay reachable while typing.
        Column(
            modifier = Modifier
                .padding(horizontal = d.screenEdge)
                .padding(bottom = d.l)
                .imePadding(),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Say hi to $name",
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(Modifier.height(d.xs))
            Text(
                text = "Start the conversation. Photos stay hidden until you both agree to reveal.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.height(d.m))

            // The field is fully controlled. It shows the draft passed in, and each keystroke is
            // only reported through onDraftChange, so the text changes only when the view model
            // updates the draft in state.
            OutlinedTextField(
                value = draft,
                onValueChange = onDraftChange,
                modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
                placeholder = {
                    Text(
                        text = "Say something interesting…",
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                },
                minLines = 3
            )

            // Any non-null error from state is shown under the field, including errors from a
            // failed send. Once the error is cleared to null, the message and its spacer
            // disappear.
            if (error != null) {
                Spacer(Modifier.height(d.s))
                Text(
                    text = error,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Spacer(Modifier.height(d.l))

            // The draft must have at least two characters after trimming, and no send may be in
            // flight. For example, " a " trims to "a" (length 1) and stays disabled, while "hi"
            // enables the button. Disabling during sending blocks a second tap from starting
            // another thread.
            val canSend = !sending && draft.trim().length >= 2
            Button(
                onClick = onSend,
                modifier = Modifier.fillMaxWidth().height(d.buttonHeight),
                enabled = canSend,
                shape = RoundedCornerShape(d.buttonRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                )
            ) {
                // While sending, a spinner sized to fit the fixed-height button replaces the
                // label, so the button does not resize.
                if (sending) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text(text = "Send", style = MaterialTheme.typography.labelLarge)
                }
            }
        }
    }
}
