package com.rendatia

import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.rendatia.notifications.RendatiaFcmService

/** Guarda el `thread_id` entrante de un intent hasta que se consume con [take]. */
class PendingDeepLink {
    var threadId by mutableStateOf<String?>(null)
        private set

    fun consumeFromIntent(intent: Intent?) {
        val id = intent?.getStringExtra(RendatiaFcmService.EXTRA_THREAD_ID)
        if (!id.isNullOrBlank()) {
            threadId = id
        }
    }

    /**
     * Returns the id at most once. Later calls yield null until another intent sets it.
     */
    fun take(): String? {
        val id = threadId
        threadId = null
        return id
    }
}
