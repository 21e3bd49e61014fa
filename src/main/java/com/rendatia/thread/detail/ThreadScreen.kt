/*
 * Shows one conversation and ties two view models together: ThreadViewModel supplies the thread,
 * its messages and the reveal state, while SafetyViewModel carries out report and block. The
 * screen keeps its own local state for the overflow menu, the open confirmation dialog, the closed
 * reveal card, the photo viewer and the error dialog, and each dialog runs its view-model call
 * only on confirm. Messages are turned into list rows by buildMessageListItems, with a day divider
 * before each day's first message, then drawn as bubbles whose status comes from
 * computeBubbleStatus. After a successful report or block, the screen calls onBack by itself.
 */
package com.rendatia.thread.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import com.rendatia.notifications.ActiveThreadTracker
import com.rendatia.safety.SafetyViewModel
import com.rendatia.thread.ThreadMessage
import com.rendatia.thread.ThreadRepository
import com.rendatia.ui.theme.RendatiaTheme
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import com.rendatia.thread.detail.ComposableSingletonsThreadScreenKt as Parts

/**
 * Which confirmation is showing; the screen keeps this in a nullable variable, where null means no
 * dialog is open.
 */
private enum class ThreadDialog { Remove, Reveal, TakeBack }

/**
 * One conversation: its messages with day dividers, the composer, the reveal flow and the menu of
 * safety actions. While it is on screen the thread's notifications are held back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThreadScreen(
    onBack: () -> Unit,
    onUseSuggestion: (String) -> Unit,
    viewModel: ThreadViewModel = hiltViewModel(),
    safety: SafetyViewModel = hiltViewModel(),
) {
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    val safetyUi by safety.uiState.collectAsStateWithLifecycle()
    val thread = ui.thread
    var menuOpen by remember { mutableStateOf(false) }
    var dialog by remember { mutableStateOf<ThreadDialog?>(null) }
    // Saveable, so a card closed with its button stays closed across configuration changes, while
    // the menu and dialog state use plain remember and reset.
    var revealClosed by rememberSaveable { mutableStateOf(false) }
    var viewerUrl by remember { mutableStateOf<String?>(null) }
    // The thread's own error takes precedence: a safety error is only shown while ui.errorMessage
    // is null.
    val error = ui.errorMessage ?: safetyUi.errorMessage
    // Keyed on the message, so a new one shows again after OK closed the last.
    var errorOpen by remember(error) { mutableStateOf(error != null) }

    if (thread != null) {
        // Keyed on the thread id: when the id changes, the returned disposal runs for the old id
        // before setActive runs for the new one, and it also runs when the screen leaves
        // composition.
        DisposableEffect(thread.id) {
            ActiveThreadTracker.setActive(thread.id)
            ClearActiveThreadOnDispose(thread.id)
        }
    }
    // A report or block that went through leaves the thread.
    LaunchedEffect(safetyUi.done) { if (safetyUi.done) onBack() }

    // The other side's uid as far as this side may know it: the recipient's, or the initiator's
    // once revealed.
    val otherUid = thread?.let { if (it.recipientUid != ui.myUid) it.recipientUid else it.revealedInitiatorUid }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ui.revealedProfile?.name?.let { Text(it) } },
                navigationIcon = { IconButton(onClick = onBack, content = Parts.backIcon) },
                actions = {
                    if (ui.showRevealIcon) {
                        // One icon serves both directions: after my reveal request, a tap offers
                        // to take it back; otherwise it offers to reveal. It is disabled while a
                        // request is in flight.
                        IconButton(
                            onClick = { dialog = if (ui.iRequestedReveal) ThreadDialog.TakeBack else ThreadDialog.Reveal },
                            enabled = !ui.isRequestingReveal,
                        ) {
                            Icon(
                                Icons.Filled.Visibility,
                                contentDescription = "Reveal",
                                tint = if (ui.iRequestedReveal) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                    if (thread != null) Box {
                        IconButton(onClick = { menuOpen = true }, content = Parts.moreIcon)
                        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                            // Always offered; reports the whole thread as "inappropriate", passing
                            // the thread id as both target and thread, and otherUid even when it
                            // is still null.
                            DropdownMenuItem(text = Parts.reportText, onClick = {
                                menuOpen = false
                                safety.reportContent("thread", thread.id, otherUid, thread.id, "inappropriate")
                            })
                            // Only before reveal; the view model call is started and the screen
                            // leaves right away, without waiting for a result.
                            if (!thread.revealed) DropdownMenuItem(text = Parts.passText, onClick = {
                                menuOpen = false
                                viewModel.dismissCurrent()
                                onBack()
                            })
                            // Blocking needs a uid, so as the recipient this item stays hidden
                            // until the initiator's uid is revealed.
                            if (otherUid != null) DropdownMenuItem(text = Parts.blockText, onClick = {
                                menuOpen = false
                                safety.blockUser(otherUid)
                            })
                            // Reveal-only counterpart of Pass: starts the unmatch and leaves at
                            // once.
                            if (thread.revealed) DropdownMenuItem(text = Parts.unmatchText, onClick = {
                                menuOpen = false
                                viewModel.unmatch()
                                onBack()
                            })
                            // The only menu action that asks first; the dialog below carries out
                            // the same dismissCurrent and onBack as Pass.
                            DropdownMenuItem(text = Parts.removeText, onClick = {
                                menuOpen = false
                                dialog = ThreadDialog.Remove
                            })
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        if (thread == null) {
            // Until the thread loads, only a spinner shows, and the top bar offers no menu because
            // its Box also needs a thread.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else Column(Modifier.fillMaxSize().padding(padding).imePadding()) {
            // A revealed human thread shows the profile card once a profile is present; an AI
            // thread shows the summary card, which handles its own loading state.
            if (thread.revealed && !revealClosed) {
                if (ui.isHumanThread) {
                    ui.revealedProfile?.let { HumanReveal(it, onPhotoTap = { url -> viewerUrl = url }, onClose = { revealClosed = true }) }
                } else {
                    AiRevealSummary(ui.revealSummary, onUseSuggestion, onClose = { revealClosed = true })
                }
            }
            // Recomputed only when the message list changes, so typing-state updates do not
            // rebuild the rows.
            val rows = remember(ui.messages) { buildMessageListItems(ui.messages) }
            val listState = rememberLazyListState()
            // The row after the last message (typing dots or the end spacer) always exists.
            LaunchedEffect(rows.size) { listState.scrollToItem(rows.size) }
            // Each row's stable key: a bubble uses its message id, a divider uses its labelKey.
            // The cast assumes these are the only two row kinds, which is all
            // buildMessageListItems produces.
            val keyAt = ThreadScreenKey({ (it as? MessageListItem.Bubble)?.message?.id ?: (it as MessageListItem.DayDivider).labelKey }, rows)
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(horizontal = RendatiaTheme.dimens.screenEdge),
                verticalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.xs),
            ) {
                // The message rows come first, at indices 0 to rows.size − 1, so the scroll above
                // to index rows.size always lands on the typing row or the end spacer. For
                // example, with 5 rows it scrolls to item 5.
                items(
                    count = rows.size,
                    key = { keyAt(it)!! },
                    contentType = ThreadScreenContentType(ThreadScreenDefaultContentType, rows),
                ) { index -> ThreadScreenItemContent(index, rows, viewModel) }
                // Added after the messages only while the peer is typing, and before the spacer,
                // so it takes the index the scroll aims at.
                if (ui.peerTyping) item(key = "typing", content = Parts.typingItem)
                // Always present, so the scroll target exists even when nobody is typing.
                item(content = Parts.endSpacerItem)
            }
            // When the view model says sending is not allowed, the composer is left out entirely
            // rather than shown disabled.
            if (ui.canSend) Composer(viewModel)
        }
    }

    // Each confirm button clears the dialog before calling the view model, so a second tap cannot
    // repeat the action.
    when (dialog) {
        ThreadDialog.Remove -> AlertDialog(
            onDismissRequest = { dialog = null },
            confirmButton = {
                TextButton(onClick = {
                    dialog = null
                    viewModel.dismissCurrent()
                    onBack()
                }, content = Parts.removeDialogConfirm)
            },
            dismissButton = { TextButton(onClick = { dialog = null }, content = Parts.removeDialogCancel) },
            title = Parts.removeDialogTitle,
            text = Parts.removeDialogText,
        )
        ThreadDialog.Reveal -> AlertDialog(
            onDismissRequest = { dialog = null },
            confirmButton = {
                TextButton(onClick = {
                    dialog = null
                    viewModel.requestReveal()
                }, content = Parts.revealDialogConfirm)
            },
            dismissButton = { TextButton(onClick = { dialog = null }, content = Parts.revealDialogCancel) },
            icon = Parts.revealDialogIcon,
            title = Parts.revealDialogTitle,
            text = Parts.revealDialogText,
        )
        ThreadDialog.TakeBack -> AlertDialog(
            onDismissRequest = { dialog = null },
            confirmButton = {
                TextButton(onClick = {
                    dialog = null
                    viewModel.cancelReveal()
                }, content = Parts.takeBackDialogConfirm)
            },
            dismissButton = { TextButton(onClick = { dialog = null }, content = Parts.takeBackDialogCancel) },
            icon = Parts.takeBackDialogIcon,
            title = Parts.takeBackDialogTitle,
            text = Parts.takeBackDialogText,
        )
        null -> Unit
    }
    // Both conditions are needed: errorOpen stays false after OK until error changes, and error
    // may be null while errorOpen was last set true.
    if (errorOpen && error != null) {
        AlertDialog(
            onDismissRequest = { errorOpen = false },
            confirmButton = { TextButton(onClick = { errorOpen = false }, content = Parts.errorDialogConfirm) },
            text = { Text(error) },
        )
    }
    // A tapped reveal photo opens here, scaled to fit the width; tapping the image or dismissing
    // clears viewerUrl and closes it.
    viewerUrl?.let { url ->
        Dialog(onDismissRequest = { viewerUrl = null }) {
            AsyncImage(
                model = url,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().clickable { viewerUrl = null },
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * The rounded surface shared by both reveal cards. The outer padding is applied before the clip,
 * so it becomes margin, and the inner padding after the background, so it becomes content inset.
 */
@Composable
private fun RevealCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = RendatiaTheme.dimens.screenEdge, vertical = RendatiaTheme.dimens.xs)
            .clip(RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
            .background(MaterialTheme.colorScheme.surface)
            .padding(RendatiaTheme.dimens.m),
        verticalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.xs),
        content = content,
    )
}

/** The revealed other side of a human thread: name, age, bio and photos. */
@Composable
private fun HumanReveal(profile: ThreadRepository.RevealedProfile, onPhotoTap: (String) -> Unit, onClose: () -> Unit) {
    RevealCard {
        // Drops whichever of name and age is null: both give "name, age", only a name gives just
        // the name, and neither gives an empty line.
        Text(listOfNotNull(profile.name, profile.age?.toString()).joinToString(", "), style = MaterialTheme.typography.titleLarge)
        profile.bio?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
        val urls = profile.photoUrls
        if (urls.isNotEmpty()) {
            // Each photo's URL is its own key, so the row relies on the URLs in photoUrls being
            // distinct.
            val keyAt = HumanRevealKey({ it }, urls)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.xs)) {
                items(
                    count = urls.size,
                    key = { keyAt(it)!! },
                    contentType = HumanRevealContentType(HumanRevealDefaultContentType, urls),
                ) { index -> HumanRevealItemContent(index, urls, onPhotoTap) }
            }
        }
        TextButton(onClick = onClose, modifier = Modifier.align(Alignment.End), content = Parts.revealCloseButton)
    }
}

/**
 * The summary of an AI thread once revealed. Null while loading; not ready while it is still being
 * written (or when polling gave up); a ready one may carry a suggested bio for the editor.
 */
@Composable
private fun AiRevealSummary(
    summary: ThreadRepository.RevealSummary?,
    onUseSuggestion: (String) -> Unit,
    onClose: () -> Unit,
) {
    RevealCard {
        // Null shows a spinner, not ready shows a waiting note, and ready shows the learnings; if
        // a ready summary has no learnings, this part shows nothing.
        when {
            summary == null -> CircularProgressIndicator(Modifier.size(24.dp).align(Alignment.CenterHorizontally))
            !summary.ready -> Text("Your summary isn't ready yet.", style = MaterialTheme.typography.bodyMedium)
            else -> summary.learnings?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
        }
        // A suggested bio is offered only from a ready summary; otherwise the card falls back to a
        // single close button.
        val bio = summary?.suggestedBio?.takeIf { summary.ready }
        if (bio != null) {
            Text(bio, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.primary)
            Row(Modifier.align(Alignment.End)) {
                TextButton(onClick = onClose, content = Parts.maybeLaterButton)
                TextButton(onClick = { onUseSuggestion(bio) }, content = Parts.editMyBioButton)
            }
        } else {
            TextButton(onClick = onClose, modifier = Modifier.align(Alignment.End), content = Parts.summaryCloseButton)
        }
    }
}

@Composable
private fun Composer(viewModel: ThreadViewModel) {
    // The draft survives configuration changes; it is cleared only after a send.
    var text by rememberSaveable { mutableStateOf("") }
    // Both wrappers are rebuilt only when the view model instance changes, not on each keystroke.
    val onTextChanged = remember(viewModel) { ComposerTextChangedFunction(viewModel) }
    val send = remember(viewModel) { SendReplyFunction(viewModel) }
    Row(
        Modifier.fillMaxWidth().padding(horizontal = RendatiaTheme.dimens.screenEdge, vertical = RendatiaTheme.dimens.xs),
        horizontalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        OutlinedTextField(
            value = text,
            onValueChange = {
                text = it
                onTextChanged(it)
            },
            modifier = Modifier.weight(1f),
            placeholder = Parts.composerPlaceholder,
            maxLines = 5,
        )
        // Sends the draft exactly as typed, then empties the field; the button is enabled only
        // when the draft holds a non-blank character.
        IconButton(
            onClick = {
                send(text)
                text = ""
            },
            enabled = text.isNotBlank(),
            modifier = Modifier.clip(CircleShape).background(MaterialTheme.colorScheme.primary),
            content = Parts.sendIcon,
        )
    }
}

/** Only my own bubbles carry a delivery state; a failure outranks sending. */
fun computeBubbleStatus(message: ThreadMessage, isFromSelf: Boolean): BubbleStatus = when {
    // Examples: a peer's message gives NONE even if flagged; my message with both failed and
    // sending gives FAILED; my message with only sending gives PENDING; my delivered message gives
    // NONE.
    !isFromSelf -> BubbleStatus.NONE
    message.failed -> BubbleStatus.FAILED
    message.sending -> BubbleStatus.PENDING
    else -> BubbleStatus.NONE
}

/**
 * The list rows: the messages in their order, each day's first one preceded by a divider labelled
 * Today, Yesterday or its date in [zone].
 */
fun buildMessageListItems(
    messages: List<ThreadMessage>,
    zone: ZoneId = ZoneId.systemDefault(),
    today: LocalDate = LocalDate.now(zone),
): List<MessageListItem> {
    // Dividers are inserted by comparing each message's day with the previous one's, so the input
    // is expected to be in time order already.
    val rows = mutableListOf<MessageListItem>()
    var lastDay: LocalDate? = null
    for (message in messages) {
        // The day depends on the zone: the same millis near midnight can fall on different local
        // dates in two zones.
        val day = Instant.ofEpochMilli(message.createdAtMillis).atZone(zone).toLocalDate()
        if (day != lastDay) {
            // today is a parameter, so labels can be checked against a fixed day. A message from
            // three days ago this year reads as weekday, month and day; one from last year reads
            // as month, day and year.
            val label = when (day) {
                today -> "Today"
                today.minusDays(1) -> "Yesterday"
                else -> day.format(DateTimeFormatter.ofPattern(if (day.year == today.year) "EEE, MMM d" else "MMM d, yyyy", Locale.getDefault()))
            }
            // The key is "day-" followed by the ISO form of the date, so it stays stable while the
            // label text changes from Today to Yesterday.
            rows += MessageListItem.DayDivider(label, "day-$day")
            lastDay = day
        }
        rows += MessageListItem.Bubble(message)
    }
    return rows
}

@Composable
fun DayDivider(label: String) {
    // A centred, muted label spanning the list width, between the bubbles of two days.
    Text(
        text = label,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(vertical = RendatiaTheme.dimens.xs),
    )
}

/** Mine on the right in the primary colour, theirs on the left; a failed one offers retry and remove. */
@Composable
fun MessageBubble(
    message: ThreadMessage,
    isFromSelf: Boolean,
    status: BubbleStatus,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The column fills the width so that the alignment can push my bubble to the right edge and
    // theirs to the left.
    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (isFromSelf) Alignment.End else Alignment.Start) {
        // Width is capped at 280dp; a pending bubble is dimmed to 0.6 alpha; clip comes before
        // background so that the fill takes the rounded shape.
        Text(
            text = message.content,
            style = MaterialTheme.typography.bodyLarge,
            color = if (isFromSelf) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier
                .widthIn(max = 280.dp)
                .alpha(if (status == BubbleStatus.PENDING) 0.6f else 1f)
                .clip(RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
                .background(if (isFromSelf) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface)
                .padding(horizontal = RendatiaTheme.dimens.m, vertical = RendatiaTheme.dimens.s),
        )
        // The line under the bubble follows the status: pending shows a note, failed shows the
        // retry and remove actions, and NONE adds nothing.
        when (status) {
            BubbleStatus.PENDING -> Text("Sending…", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            BubbleStatus.FAILED -> Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Not sent", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.error)
                TextButton(onClick = onRetry) { Text("Retry") }
                TextButton(onClick = onDismiss) { Text("Remove") }
            }
            BubbleStatus.NONE -> Unit
        }
    }
}

/** The peer's typing dots. */
@Composable
fun TypingIndicator() {
    Row(
        Modifier
            .semantics { contentDescription = "Typing" }
            .clip(RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = RendatiaTheme.dimens.m, vertical = RendatiaTheme.dimens.s),
        horizontalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.xxs),
    ) {
        // Three fixed 6dp dots; the semantics description above lets screen readers announce
        // "Typing" for the row.
        repeat(3) { Box(Modifier.size(6.dp).background(MaterialTheme.colorScheme.onSurfaceVariant, CircleShape)) }
    }
}
