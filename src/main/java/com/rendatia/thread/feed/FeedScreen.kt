/*
 * Renders the conversation feed from FeedViewModel's UI state. FeedScreen collects that state and
 * shows a spinner while loading, a whole-feed empty message when the state reports empty, and
 * FeedList otherwise. FeedList keeps the selected filter in saveable local state and picks one of
 * three buckets: pending, ongoing, or a merged, newest-first reveals list. It draws a ThreadCard
 * for each thread in that bucket. Each card's meta line uses formatRelativeShort to turn the
 * last-message time into a short relative label, and its unlike button calls back into the view
 * model.
 */
package com.rendatia.thread.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.thread.Thread
import com.rendatia.ui.theme.RendatiaTheme
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedScreen(
    onThreadClick: (String) -> Unit,
    onOpenProfile: () -> Unit,
    model: FeedViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and every
    // new UiState recomposes the branches below.
    val ui by model.uiState.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                actions = {
                    IconButton(onClick = onOpenProfile) {
                        Icon(
                            Icons.Filled.Person,
                            contentDescription = "Profile",
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                ),
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        when {
            // Loading is checked first, so a state that is both loading and empty shows the
            // spinner rather than the empty message.
            ui.loading -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }

            // This message replaces the filter row entirely, so pills appear only when the state
            // is not empty.
            ui.isEmpty -> EmptyFeedState(Modifier.padding(padding))

            else -> FeedList(
                state = ui,
                contentPadding = padding,
                onThreadClick = onThreadClick,
                onDismiss = model::dismiss,
                onUnlike = model::unlike,
            )
        }
    }
}

@Composable
private fun FeedList(
    state: FeedViewModel.UiState,
    contentPadding: PaddingValues,
    onThreadClick: (String) -> Unit,
    onDismiss: (String) -> Unit,
    onUnlike: (String) -> Unit,
) {
    // The initial value is computed only on first composition, and is restored after recreation.
    // Later state changes never move the selection: if pending empties after Pending was chosen,
    // Pending stays selected and shows its own empty text.
    var filter by rememberSaveable { mutableStateOf(initialFilter(state)) }
    // Keyed on both lists, so the merge and sort rerun only when either list changes. The sort is
    // stable, so ties keep awaiting-first order. For example, threads at times 500 and 900 list
    // the 900 one first.
    val revealsList = remember(state.awaitingTheirReveal, state.revealed) {
        (state.awaitingTheirReveal + state.revealed).sortedByDescending { it.lastMessageAtMillis }
    }
    // A when expression with no else must cover every FeedFilter case, so adding a filter forces
    // updates here, in the empty text below and in the per-card choices.
    val visible = when (filter) {
        FeedFilter.Pending -> state.pending
        FeedFilter.Ongoing -> state.ongoing
        FeedFilter.Reveals -> revealsList
    }

    Column(Modifier.fillMaxSize().padding(contentPadding)) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = RendatiaTheme.dimens.screenEdge)
                .padding(top = RendatiaTheme.dimens.xs, bottom = RendatiaTheme.dimens.s),
            horizontalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.xs),
            verticalAlignment = Alignment.Top,
        ) {
            // Pill counts come from the underlying lists whatever is selected, so the user sees
            // every bucket's size at once.
            FilterPill("On you · ${state.pending.size}", filter == FeedFilter.Pending) {
                filter = FeedFilter.Pending
            }
            FilterPill("On them · ${state.ongoing.size}", filter == FeedFilter.Ongoing) {
                filter = FeedFilter.Ongoing
            }
            // The Reveals count is the sum of both reveal lists, the same lists that feed
            // revealsList.
            FilterPill(
                "Reveals · ${state.awaitingTheirReveal.size + state.revealed.size}",
                filter == FeedFilter.Reveals,
            ) { filter = FeedFilter.Reveals }
        }

        // This empty text is per filter and sits under the pills, unlike EmptyFeedState, which
        // covers the whole feed.
        if (visible.isEmpty()) {
            Box(
                Modifier.fillMaxSize().padding(RendatiaTheme.dimens.xl),
                contentAlignment = Alignment.Center,
            ) {
                val empty = when (filter) {
                    FeedFilter.Pending ->
                        "Nothing waiting on you. Swipe through Browse to get new conversations going."
                    FeedFilter.Ongoing ->
                        "Nothing back from them yet. Give it some time."
                    FeedFilter.Reveals ->
                        "No reveals yet. Tap the eye icon in a chat when you're ready."
                }
                Text(
                    text = empty,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = RendatiaTheme.dimens.screenEdge),
                verticalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.m),
            ) {
                // Keying by id ties item state to the thread across reorders, and LazyColumn
                // throws if two visible threads share an id. In the line after this one, a thread
                // counts as unread when it is in pending (membership by equality) or, on the
                // Reveals tab, when it is not yet revealed.
                items(visible, key = { it.id }) { thread ->
                    val yourTurn = thread in state.pending ||
                        (filter == FeedFilter.Reveals && !thread.revealed)
                    // Only the Pending tab passes the thread's signal, and only threads whose
                    // recipient is the current user get the unlike handler. mine marks threads
                    // whose recipient is someone else, which the card shows as started by the
                    // user.
                    ThreadCard(
                        thread = thread,
                        onClick = onThreadClick,
                        userSignal = when (filter) {
                            // The thread's own signal, so a liked thread offers its unlike.
                            FeedFilter.Pending -> thread.userSignal
                            FeedFilter.Ongoing -> null
                            FeedFilter.Reveals -> null
                        },
                        onUnlike = if (filter == FeedFilter.Pending && thread.recipientUid == state.myUid) onUnlike else null,
                        mine = thread.recipientUid != state.myUid,
                        unread = yourTurn,
                        awaitingReveal = thread in state.awaitingTheirReveal,
                    )
                }
                // The trailing spacer leaves room so the last card can scroll clear of the screen
                // bottom.
                item { Spacer(Modifier.height(RendatiaTheme.dimens.xxl)) }
            }
        }
    }
}

/**
 * Picks the first non-empty bucket in the order Pending, Ongoing, Reveals, and falls back to
 * Pending when all are empty. For example, empty pending with two ongoing threads opens on
 * Ongoing; either reveal list alone opens on Reveals.
 */
private fun initialFilter(state: FeedViewModel.UiState): FeedFilter = when {
    state.pending.isNotEmpty() -> FeedFilter.Pending
    state.ongoing.isNotEmpty() -> FeedFilter.Ongoing
    state.awaitingTheirReveal.isNotEmpty() -> FeedFilter.Reveals
    state.revealed.isNotEmpty() -> FeedFilter.Reveals
    else -> FeedFilter.Pending
}

/**
 * The selected pill fills with the primary color and an onPrimary label; unselected pills use the
 * surface color.
 */
@Composable
private fun FilterPill(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label, style = MaterialTheme.typography.labelMedium) },
        colors = FilterChipDefaults.filterChipColors(
            containerColor = MaterialTheme.colorScheme.surface,
            selectedContainerColor = MaterialTheme.colorScheme.primary,
            selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
        ),
    )
}

/**
 * The caller passes the scaffold padding through modifier, and this box adds its own inner padding
 * on top.
 */
@Composable
private fun EmptyFeedState(modifier: Modifier = Modifier) {
    Box(
        modifier
            .fillMaxSize()
            .padding(RendatiaTheme.dimens.xl),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = "Your feed's quiet.",
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(RendatiaTheme.dimens.s))
            Text(
                text = "We're showing your profile to people nearby. " +
                    "First conversations usually start within an hour — " +
                    "browse while you wait.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Every flag defaults to off, so a call with only thread and onClick draws a plain card with no
 * dot, icon, reveal label or unlike button.
 */
@Composable
fun ThreadCard(
    thread: Thread,
    onClick: (String) -> Unit,
    userSignal: String? = null,
    onUnlike: ((String) -> Unit)? = null,
    mine: Boolean = false,
    unread: Boolean = false,
    awaitingReveal: Boolean = false,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
            .background(MaterialTheme.colorScheme.surface)
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
            .clickable { onClick(thread.id) }
            .padding(RendatiaTheme.dimens.l),
        contentAlignment = Alignment.TopStart,
    ) {
        // The 36dp end padding matches the unlike button's size so the preview never runs under
        // it, and it applies even when no button is shown. The 14dp start inset appears only when
        // unread, leaving room for the 8dp dot.
        Column(modifier = Modifier.padding(end = 36.dp, start = if (unread) 14.dp else 0.dp)) {
            if (mine) {
                Icon(
                    imageVector = Icons.Filled.Person,
                    contentDescription = "You started this conversation",
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.height(RendatiaTheme.dimens.xxs))
            }
            Text(
                text = thread.lastMessagePreview,
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 3,
            )
            Spacer(Modifier.height(RendatiaTheme.dimens.s))
            // An exchangeCount of exactly 1 shows "New"; any other value, including 0, shows "N
            // messages".
            val turns = if (thread.exchangeCount == 1) "New" else "${thread.exchangeCount} messages"
            // Remembered per timestamp, so the label is computed once and does not advance while
            // the card stays composed. A "5m" label stays "5m" until the timestamp changes or the
            // card is recomposed from scratch.
            val timestamp = remember(thread.lastMessageAtMillis) {
                formatRelativeShort(thread.lastMessageAtMillis)
            }
            // An empty timestamp drops the separator, giving "3 messages" instead of "3 messages ·
            // 2h".
            val meta = if (timestamp.isNotEmpty()) "$turns · $timestamp" else turns
            // Revealed takes precedence, so a thread that is both revealed and awaiting shows
            // "Revealed".
            val trailing: String? = when {
                thread.revealed -> "Revealed"
                awaitingReveal -> "Waiting on their reveal"
                else -> null
            }
            // Only the still-waiting case uses the primary color; "Revealed" stays muted.
            val trailingColor = if (awaitingReveal && !thread.revealed) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the meta text all leftover width, which pushes the trailing
                // label to the row's end.
                Text(
                    text = meta,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.weight(1f),
                )
                if (trailing != null) {
                    Text(
                        text = trailing,
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
                        color = trailingColor,
                        textAlign = TextAlign.End,
                    )
                }
            }
        }
        // The dot is drawn after the column, so it sits on top at the padded top-start corner,
        // inside the start inset reserved above.
        if (unread) {
            Box(
                Modifier
                    .align(Alignment.TopStart)
                    .size(8.dp)
                    .background(MaterialTheme.colorScheme.primary, CircleShape),
            )
        }
        // The button needs both the "liked" signal and a handler; FeedList supplies the handler
        // only for pending threads received by the current user.
        if (userSignal == "liked" && onUnlike != null) {
            IconButton(
                onClick = { onUnlike(thread.id) },
                modifier = Modifier.align(Alignment.TopEnd).size(36.dp),
            ) {
                Icon(
                    Icons.Filled.Close,
                    contentDescription = "Remove from feed",
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.size(18.dp),
                )
            }
        }
    }
}

/**
 * Measures elapsed wall-clock time from millis to now and buckets it into a short label. Zero or
 * negative input returns an empty string, which the card treats as no timestamp.
 */
fun formatRelativeShort(millis: Long): String {
    if (millis <= 0L) return ""
    val deltaMillis = System.currentTimeMillis() - millis
    if (deltaMillis < -60_000L) return "" // future timestamp we didn't expect — skip display
    // Times up to one minute ahead pass the check above; clamping their negative delta to 0 makes
    // them show "now".
    val delta = (deltaMillis / 1000L).coerceAtLeast(0L)
    val minutes = delta / 60L
    val hours = minutes / 60L
    val days = hours / 24L
    // Each unit is truncated by integer division. A delta of 90 minutes gives hours 1, so "1h"; 36
    // hours gives days 1, so "yesterday"; 3 days gives "3d". "yesterday" follows elapsed time, not
    // the calendar day.
    return when {
        minutes < 1L -> "now"
        minutes < 60L -> "${minutes}m"
        hours < 24L -> "${hours}h"
        days < 2L -> "yesterday"
        days < 7L -> "${days}d"
        else -> {
            // Seven days or more falls back to a calendar date in the device's zone, with month
            // names in the default locale.
            val zone = ZoneId.systemDefault()
            val date = Instant.ofEpochMilli(millis).atZone(zone).toLocalDate()
            val today = LocalDate.now(zone)
            // The year is added only when the date falls in a different year from today in that
            // same zone.
            val pattern = if (date.year == today.year) "MMM d" else "MMM d, yyyy"
            date.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()))
        }
    }
}
