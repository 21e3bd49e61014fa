package com.rendatia.thread

/**
 * One message in a thread. [sending] marks a message not yet confirmed;
 * [failed] marks one whose sending failed.
 */
data class ThreadMessage(
    val id: String,
    val from: MessageSide,
    val content: String,
    val createdAtMillis: Long,
    val sending: Boolean = false,
    val failed: Boolean = false
)
