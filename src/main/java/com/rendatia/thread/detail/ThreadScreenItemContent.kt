/*
 * Renders the thread row at index: a day divider shows its label, and for a message bubble the
 * view model decides the sender side, from which the bubble status is derived, with retry and
 * dismiss bound to the message id.
 */
package com.rendatia.thread.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.ThreadScreenItemContent(
    index: Int,
    items: List<MessageListItem>,
    viewModel: ThreadViewModel,
) {
    // The when covers every subtype of the sealed MessageListItem, so adding a row type breaks
    // compilation here until it is handled.
    when (val item = items[index]) {
        is MessageListItem.DayDivider -> DayDivider(item.label)
        is MessageListItem.Bubble -> {
            val fromSelf = viewModel.isFromSelf(item.message)
            // fromSelf is computed first because the status is derived from it.
            val status = computeBubbleStatus(item.message, fromSelf)
            MessageBubble(
                message = item.message,
                isFromSelf = fromSelf,
                status = status,
                onRetry = { viewModel.retrySend(item.message.id) },
                onDismiss = { viewModel.dismissFailed(item.message.id) },
            )
        }
    }
}
