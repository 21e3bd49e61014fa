/*
 * Lists the three states a message bubble can be marked with.
 */
package com.rendatia.thread.detail

enum class BubbleStatus {
    NONE,
    PENDING,
    FAILED,
}
