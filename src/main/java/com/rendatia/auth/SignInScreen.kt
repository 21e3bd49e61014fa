package com.rendatia.auth

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.R
import com.rendatia.ui.theme.RendatiaTheme

/**
 * Signed-out entry: headline, subline and one "Sign in with Google" button. The button hands the
 * activity context to [SignInViewModel.signIn], since the credential picker is shown over it; App
 * leaves this screen by itself once the auth state changes.
 */
@Composable
fun SignInScreen(
    viewModel: SignInViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val activityContext = LocalContext.current

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { insets ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(insets)
                .padding(horizontal = RendatiaTheme.dimens.screenEdge),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(modifier = Modifier.padding(top = RendatiaTheme.dimens.xxl)) {
                Text(
                    text = stringResource(R.string.signin_headline),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.displayMedium,
                )
                Spacer(Modifier.height(RendatiaTheme.dimens.s))
                Text(
                    text = stringResource(R.string.signin_sub),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The error stays until dismissed or until the next attempt clears it.
                state.errorMessage?.let { msg ->
                    Spacer(Modifier.height(RendatiaTheme.dimens.l))
                    Text(msg, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    TextButton(onClick = viewModel::dismissError) { Text("Dismiss") }
                }
            }

            Button(
                onClick = { viewModel.signIn(activityContext) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RendatiaTheme.dimens.buttonHeight)
                    .padding(bottom = RendatiaTheme.dimens.m),
                enabled = !state.isSigningIn,
                shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            ) {
                if (state.isSigningIn) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                } else {
                    Text(stringResource(R.string.signin_cta), style = MaterialTheme.typography.labelLarge)
                }
            }
        }
    }
}
