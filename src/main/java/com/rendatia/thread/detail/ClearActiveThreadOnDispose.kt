/*
 * Compose DisposableEffect result that, on disposal, asks ActiveThreadTracker to clear this thread
 * id if it is still the active one.
 */
package com.rendatia.thread.detail

import androidx.compose.runtime.DisposableEffectResult

import com.rendatia.notifications.ActiveThreadTracker

class ClearActiveThreadOnDispose(private val threadId: String) :
    DisposableEffectResult {
    override fun dispose() {
        ActiveThreadTracker.clearIfActive(threadId)
    }
}
