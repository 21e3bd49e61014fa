/*
 * Turns Firebase Cloud Messaging pushes into notifications, unless the push belongs to the thread
 * that ActiveThreadTracker reports as open. The notification channel is created in onCreate,
 * before any message arrives. A refreshed token is sent to the "registerFcmToken" callable
 * function on a background coroutine. Tapping a notification brings MainActivity forward with the
 * thread id as an extra.
 */
package com.rendatia.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.rendatia.MainActivity
import com.rendatia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class RendatiaFcmService : FirebaseMessagingService() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later tokens, and
     * Dispatchers.IO keeps the network call off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        ensureChannel(this)
    }

    override fun onNewToken(token: String) {
        scope.launch {
            // runCatching swallows any failure of the callable, so a token that fails to register
            // is dropped with no retry here.
            runCatching {
                FirebaseFunctions.getInstance()
                    .getHttpsCallable("registerFcmToken")
                    .call(mapOf("token" to token))
                    .await()
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val title = remoteMessage.notification?.title ?: "Rendatia"
        val body = remoteMessage.notification?.body ?: ""
        val threadId = remoteMessage.data["thread_id"]

        // Pushes without a "thread_id" entry always produce a notification. Pushes for the open
        // thread produce none.
        if (threadId != null && ActiveThreadTracker.activeThreadId() == threadId) return

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (threadId != null) putExtra(EXTRA_THREAD_ID, threadId)
        }
        // hashCode of a null String in Kotlin is 0, so all thread-less pushes share request code
        // 0. FLAG_UPDATE_CURRENT then replaces the extras of the earlier PendingIntent with the
        // same code.
        val pending = PendingIntent.getActivity(
            this, threadId.hashCode(), intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.drawable.ic_launcher_monochrome)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .build()

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id matches the request code, so a new push for a thread replaces that thread's
        // earlier notification. All thread-less pushes replace each other under id 0.
        manager.notify(threadId.hashCode(), notification)
    }

    companion object {
        const val CHANNEL_ID = "messages"
        const val EXTRA_THREAD_ID = "thread_id"

        fun ensureChannel(context: Context) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Conversations",
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = "New messages and matches"
            }
            val manager = ContextCompat.getSystemService(context, NotificationManager::class.java)
            manager?.createNotificationChannel(channel)
        }
    }
}
