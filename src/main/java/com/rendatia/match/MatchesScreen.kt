/*
 * Shows the list of matches, driven by the view model's UI state. MatchesScreen collects that
 * state and picks one of three bodies: a spinner while loading, an empty-state message when there
 * are no matches, or a lazy list of cards. Each card comes from MatchCard, which shows the other
 * person's name and a message preview and reports taps. The screen turns a tap into the match's
 * threadId and passes it to onMatchClick.
 */
package com.rendatia.match

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.ui.theme.RendatiaTheme

@Composable
fun MatchesScreen(
    onMatchClick: (String) -> Unit,
    model: MatchesViewModel = hiltViewModel(),
) {
    // Collection pauses while the screen's lifecycle is below started, and each new state
    // recomposes the screen.
    val state by model.uiState.collectAsStateWithLifecycle()

    // Every branch applies the scaffold's inner padding so content starts below the top bar
    // instead of under it.
    Scaffold(
        topBar = {
            Text(
                "Matches",
                modifier = Modifier.padding(RendatiaTheme.dimens.screenEdge),
                style = MaterialTheme.typography.headlineMedium,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { inner ->
        when {
            // Branch order matters: loading is checked first, so while it is true any matches
            // already in state stay hidden behind the spinner.
            state.loading -> Box(
                modifier = Modifier.fillMaxSize().padding(inner),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }

            // Reached only when loading is false and the list is empty.
            state.matches.isEmpty() -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .padding(RendatiaTheme.dimens.xl),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "No matches yet.",
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    Spacer(Modifier.height(RendatiaTheme.dimens.s))
                    Text(
                        "Say hi from Browse — matches show up here once you both reveal.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .padding(horizontal = RendatiaTheme.dimens.screenEdge),
                verticalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.m),
            ) {
                // Keys must be unique within the list, so two matches sharing an id would break
                // the lazy list. The click hands over threadId, not the item id.
                items(state.matches, key = { it.id }) { match ->
                    MatchCard(match = match, onClick = { onMatchClick(match.threadId) })
                }
                // Trailing space below the last card
                item { Spacer(Modifier.height(RendatiaTheme.dimens.xl)) }
            }
        }
    }
}

/**
 * Draws one tappable match card with the other person's name over a preview of the last message.
 */
@Composable
private fun MatchCard(match: Match, onClick: () -> Unit) {
    // Modifier order is deliberate: clip comes before background so the surface is rounded, and
    // clickable follows clip so the ripple stays inside the corners. Padding comes last, so the
    // whole padded area responds to taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
            .background(MaterialTheme.colorScheme.surface)
            .border(
                1.dp,
                MaterialTheme.colorScheme.outline,
                RoundedCornerShape(RendatiaTheme.dimens.cardRadius),
            )
            .clickable(onClick = onClick)
            .padding(RendatiaTheme.dimens.l),
    ) {
        Column {
            // A null name falls back to "Someone".
            Text(
                match.otherName ?: "Someone",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(RendatiaTheme.dimens.s))
            // An empty or whitespace-only preview is replaced by the prompt, and longer previews
            // are cut off after two lines.
            Text(
                match.lastMessagePreview.ifBlank { "Say hi to keep it going." },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 2,
            )
        }
    }
}
