package com.rendatia.notifications

import java.util.concurrent.atomic.AtomicReference

/**
 * Process-lifetime holder for the thread the user currently has open, so
 * notifications for that thread can be suppressed while it is on screen.
 *
 * Atomic so readers don't need locking.
 */
object ActiveThreadTracker {

    private val current = AtomicReference<String?>(null)

    fun setActive(threadId: String) {
        // Overwrites unconditionally, so the most recent caller wins.
        current.set(threadId)
    }

    /**
     * Only clears if [threadId] is still the active one, so a screen that is
     * disposed after another thread became active doesn't clear the newer one.
     * Compare-and-set with no-op on mismatch.
     */
    fun clearIfActive(threadId: String) {
        current.compareAndSet(threadId, null)
    }

    /**
     * Null when no thread is currently marked active.
     */
    fun activeThreadId(): String? = current.get()
}
