/*
 * Hosts the app's only Compose screen and picks what it shows from the auth state: splash,
 * sign-in, onboarding or the signed-in navigation. A PendingDeepLink holds a thread id read from
 * the launch intent or from later intents. It is saved across recreation and handed only to
 * AuthenticatedNavHost. The splash stays until a minimum delay has passed and the auth state has
 * settled with a loaded profile. On Android 13+ the notification permission is requested when App
 * enters composition.
 */
package com.rendatia

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.auth.AppViewModel
import com.rendatia.auth.AuthState
import com.rendatia.auth.SignInScreen
import com.rendatia.notifications.RendatiaFcmService
import com.rendatia.onboarding.OnboardingNavHost
import com.rendatia.ui.navigation.AuthenticatedNavHost
import com.rendatia.ui.theme.RendatiaPalette
import com.rendatia.ui.theme.RendatiaTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * Its threadId is Compose state, so a thread id written by onNewIntent recomposes readers
     * without rebuilding the UI. It is cleared only through take().
     */
    private val pendingThreadId = PendingDeepLink()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its launch intent again: it takes only the link it saved, one
        // not yet taken, so a handled link never opens its thread twice.
        pendingThreadId.consumeFromIntent(
            if (savedInstanceState == null) intent
            else Intent().putExtra(RendatiaFcmService.EXTRA_THREAD_ID, savedInstanceState.getString("thread_id")),
        )
        enableEdgeToEdge()
        setContent {
            RendatiaTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    App(pendingThreadId)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Once the link has been taken, threadId is null and null is stored here. On restore,
        // getString returns null, consumeFromIntent ignores it, and the thread is not reopened.
        outState.putString("thread_id", pendingThreadId.threadId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A later intent with a non-blank thread id replaces any pending one. An intent without
        // one leaves the pending id as it is.
        pendingThreadId.consumeFromIntent(intent)
    }
}

@Composable
internal fun App(link: PendingDeepLink?, model: AppViewModel = hiltViewModel()) {
    // Collection pauses while the lifecycle is below STARTED, and authState keeps its last value.
    val authState by model.authState.collectAsStateWithLifecycle()

    // Request POST_NOTIFICATIONS on Android 13+.
    NotificationPermissionPrompt()

    // The splash always stays at least SPLASH_MIN_MS before it's replaced.
    var splashDone by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        delay(SPLASH_MIN_MS)
        splashDone = true
    }

    // Loading, or signed in without a profile yet, keeps the splash up past the delay; a
    // signed-out user is not held. For example, a profile that arrives at 1200 ms holds the splash
    // until 1200 ms, and one that arrives at 300 ms holds it until 700 ms.
    val needsProfileFirst = when (val s = authState) {
        AuthState.Loading -> true
        is AuthState.SignedIn -> s.profile == null
        else -> false
    }
    if (!splashDone || needsProfileFirst) {
        SplashScreen()
    } else {
        when (val state = authState) {
            AuthState.Loading -> SplashScreen()
            AuthState.SignedOut -> SignInScreen()
            is AuthState.SignedIn -> {
                val profile = state.profile
                if (profile == null) {
                    SplashScreen()
                } else if (!profile.onboardingConfirmed) {
                    OnboardingNavHost(profile)
                } else {
                    AuthenticatedNavHost(link)
                }
            }
        }
    }
}

@Composable
private fun NotificationPermissionPrompt() {
    // SDK_INT is fixed for the process, so this early return never changes which composables are
    // called between recompositions.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { /* the result is ignored */ }
    // Keyed on Unit, the request runs once each time App enters composition, for example again
    // after the activity is recreated.
    LaunchedEffect(Unit) {
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

/**
 * Minimal splash screen: isologo (two dots) centered above the app name and a spinner.
 * Shown while the app decides what to show.
 */
@Composable
private fun SplashScreen() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Isologo drawn on a 100-unit base scaled to the canvas width.
            Canvas(Modifier.size(140.dp)) {
                // For example, a 140 dp canvas at density 3 is 420 px wide, so s is 4.2. The
                // larger dot then has a radius of 92.4 px and its center at (184.8, 210).
                val s = size.width / 100f
                drawCircle(
                    color = RendatiaPalette.PrimaryDark,
                    radius = 22f * s,
                    center = Offset(44f * s, 50f * s),
                )
                drawCircle(
                    color = RendatiaPalette.AccentDark,
                    radius = 14f * s,
                    center = Offset(66f * s, 62f * s),
                )
            }
            Spacer(Modifier.height(24.dp))
            Text(
                text = "rendatia",
                style = MaterialTheme.typography.displaySmall,
                color = MaterialTheme.colorScheme.onBackground,
            )
            Spacer(Modifier.height(36.dp))
            CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
        }
    }
}

/**
 * Minimum splash time in milliseconds; the splash may last longer while needsProfileFirst holds.
 */
private const val SPLASH_MIN_MS = 700L
