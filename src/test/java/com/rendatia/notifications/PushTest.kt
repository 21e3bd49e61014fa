/*
 * Drives RendatiaFcmService directly with built RemoteMessages and reads the posted notifications
 * from the NotificationManager shadow. The thread that @Before creates between two onboarded users
 * supplies the thread_id, which is then followed by launching MainActivity with it. Both a cold
 * launch and a running activity's new intent are covered, as is the upload of a new FCM token to
 * the user's document.
 */
package com.rendatia.notifications

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.rendatia.MainActivity
import com.rendatia.profile.userDoc
import com.rendatia.testing.Seed
import com.rendatia.ui.navigation.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Push messages, the new-token upload and the thread_id deep link, as an onboarded user with a thread. */
@RunWith(AndroidJUnit4::class)
class PushTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each read takes a fresh shadow and sees the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private lateinit var threadId: String

    @Before
    fun users() {
        val me = Seed.onboardedUser(ME, "Lena")
        Seed.onboardedUser(OTHER, "Marco")
        // The thread is opened by OTHER with ME, and its id feeds every message and link below.
        threadId = Seed.thread(OTHER, me)
    }

    /** Whether a thread screen (its menu) is on screen. */
    private fun threadShown() = compose.onAllNodesWithContentDescription("More").fetchSemanticsNodes().isNotEmpty()

    private fun message(threadId: String?) {
        // Each message goes through a newly created service instance, so no state is carried
        // between calls within the service.
        val service = Robolectric.buildService(RendatiaFcmService::class.java).create().get()
        service.onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com").apply {
                // With a null id, the message carries no data at all.
                if (threadId != null) addData("thread_id", threadId)
            }.build(),
        )
    }

    @Test
    fun aMessagePostsANotificationThatOpensItsThread() {
        message(threadId)
        // single() fails if no notification or more than one was posted.
        val posted = notifications.allNotifications.single()
        assertEquals("messages", posted.channelId)
        // The PendingIntent shadow exposes the Intent it wraps, which is the deep link the
        // notification opens.
        val intent = shadowOf(posted.contentIntent).savedIntent
        assertEquals(threadId, intent.getStringExtra("thread_id"))

        // A message without a thread_id still posts a notification, making two.
        message(null)
        assertEquals(2, notifications.allNotifications.size)

        Seed.asUser(ME) {
            // Opening the notification's own intent as the signed-in user must land on the thread
            // screen within ten seconds.
            ActivityScenario.launch<MainActivity>(intent).use { compose.waitUntil(10_000) { threadShown() } }
        }
    }

    @Test
    fun deepLinksOpenTheThreadWhichThenPostsNoNotification() {
        val link = Intent(app, MainActivity::class.java).putExtra("thread_id", threadId)
        Seed.asUser(ME) {
            ActivityScenario.launch<MainActivity>(link).use { scenario ->
                compose.waitUntil(10_000) { threadShown() }
                // While that thread is on screen, a message for it posts nothing.
                message(threadId)
                assertTrue(notifications.allNotifications.isEmpty())
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                compose.waitUntil(10_000) { !threadShown() }
                // After leaving the thread, recreating the activity must show the list, so the
                // already handled link isn't replayed.
                scenario.recreate()
                compose.waitFor("Chats")
                assertFalse(threadShown())
            }
        }
        Seed.asUser(ME) {
            // The second half covers an activity that is already running: the link arrives through
            // onNewIntent, not at launch.
            val running = Robolectric.buildActivity(MainActivity::class.java).setup()
            compose.waitFor("Chats")
            running.newIntent(link)
            compose.waitUntil(10_000) { threadShown() }
            // Not inside a use block, so the activity is driven through its teardown by hand.
            running.pause().stop().destroy()
        }
    }

    @Test
    fun aNewTokenIsStoredOnTheUser() {
        Seed.asUser(ME) {
            Robolectric.buildService(RendatiaFcmService::class.java).create().get().onNewToken("token-1")
            // The token is saved asynchronously, so the test polls until fcm_tokens holds exactly
            // that one token.
            compose.waitUntil(5_000) { userDoc(ME)?.get("fcm_tokens") == listOf("token-1") }
        }
    }

    private companion object {
        const val ME = "lena@mail.example"
        const val OTHER = "marco@mail.example"
    }
}
