/*
 * Row types of the thread list: message bubbles and labelled day dividers.
 */
package com.rendatia.thread.detail

import com.rendatia.thread.ThreadMessage

sealed interface MessageListItem {
    data class Bubble(val message: ThreadMessage) : MessageListItem
    data class DayDivider(val label: String, val labelKey: String) : MessageListItem
}
