/*
 * Drives the onboarding step where the user shares their location, with the capture and permission
 * logic kept in LocationViewModel. The screen renders whatever uiState holds: an explanation, an
 * optional denial notice and error message, a progress block while capturing, and one action
 * button. A tap on the button either starts captureAndSubmit directly or, without permission,
 * launches the system request, whose result goes to onPermissionResult. Once the state reports
 * submitted, the screen clears that flag and calls onLocationSubmitted so the caller can move on.
 */
package com.rendatia.onboarding.location

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.ui.theme.RendatiaTheme

@Composable
fun LocationScreen(onLocationSubmitted: () -> Unit, viewModel: LocationViewModel = hiltViewModel()) {
    // Collection pauses while the lifecycle is below STARTED, and each new state value recomposes
    // the screen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Read once per composition; the button and permission callbacks pass this context to the view
    // model for its permission check and capture.
    val context = LocalContext.current

    // Fine location is requested with coarse, as Android 12+ requires; only a fine grant counts.
    // Both grant and denial go to the view model, which receives the context so it can start a
    // capture.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { granted -> viewModel.onPermissionResult(granted[Manifest.permission.ACCESS_FINE_LOCATION] == true, context) }

    // Keyed on submitted, so the effect restarts whenever the flag changes and does nothing while
    // it is false.
    LaunchedEffect(state.submitted) {
        if (state.submitted) {
            // The flag is cleared before navigating so it acts as a one-shot event; a fresh
            // composition that still saw true would start the effect again and call
            // onLocationSubmitted a second time.
            viewModel.consumeSubmittedEvent()
            onLocationSubmitted()
        }
    }

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { insets ->
        Column(
            modifier = Modifier.fillMaxSize().padding(insets).padding(horizontal = RendatiaTheme.dimens.screenEdge),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(
                modifier = Modifier.padding(top = RendatiaTheme.dimens.xxl),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    "Where are you?",
                    style = MaterialTheme.typography.displayMedium,
                    color = MaterialTheme.colorScheme.onBackground,
                )
                Spacer(Modifier.height(RendatiaTheme.dimens.s))
                Text(
                    "We use this to show you people nearby. Your exact location is never shared — only rough distance when a conversation reveals.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The denial notice is added below the explanation rather than replacing it, and
                // it stays up for as long as the view model keeps permissionDenied set.
                if (state.permissionDenied) {
                    Spacer(Modifier.height(RendatiaTheme.dimens.l))
                    Text(
                        "Location permission is required to use Rendatia. You can enable it in Settings if you changed your mind.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // A null errorMessage renders nothing, so no spacer is left behind; the denial and
                // error messages can show together.
                state.errorMessage?.let { msg ->
                    Spacer(Modifier.height(RendatiaTheme.dimens.m))
                    Text(msg, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                }
            }

            // Centered progress block shown while the location is being captured.
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // The weighted Box keeps its space even when this is false, so the button stays
                // pinned to the bottom and the layout does not shift when capture starts or ends.
                if (state.isCapturing) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(40.dp),
                            color = MaterialTheme.colorScheme.primary,
                            strokeWidth = 3.dp,
                        )
                        Spacer(Modifier.height(RendatiaTheme.dimens.m))
                        Text("Finding you…", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onBackground)
                        Spacer(Modifier.height(RendatiaTheme.dimens.xs))
                        Text(
                            "This can take a few seconds.",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }

            // Permission is checked on every tap rather than cached, so a grant or revocation made
            // in system settings takes effect on the next press.
            Button(
                onClick = {
                    val alreadyGranted = viewModel.hasLocationPermission(context)
                    if (alreadyGranted) viewModel.captureAndSubmit(context)
                    else launcher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RendatiaTheme.dimens.buttonHeight)
                    .padding(bottom = RendatiaTheme.dimens.m),
                enabled = !state.isCapturing,
                shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            ) {
                // The label follows isCapturing, matching the progress text above while a capture
                // runs.
                Text(
                    if (state.isCapturing) "Finding you…" else "Share my location",
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}
