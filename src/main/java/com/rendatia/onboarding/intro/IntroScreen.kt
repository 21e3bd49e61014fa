/*
 * Shows a single intro screen with a heading and three titled explanations stacked at the top and
 * a full-width Continue button held at the bottom. The screen keeps no state. Tapping the button
 * only invokes the caller's onContinue, so whatever happens next is decided by the caller.
 * Spacing, button height and corner radius come from RendatiaTheme.dimens, while colours and text
 * styles come from MaterialTheme. Each explanation is drawn by the private Bullet helper.
 */
package com.rendatia.onboarding.intro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.rendatia.ui.theme.RendatiaTheme

@Composable
fun IntroScreen(
    onContinue: () -> Unit,
) {
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
    ) { insets ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(insets)
                .padding(horizontal = RendatiaTheme.dimens.screenEdge),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(
                modifier = Modifier.padding(top = RendatiaTheme.dimens.xxl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "How conversations work here",
                    style = MaterialTheme.typography.displayMedium,
                    color = MaterialTheme.colorScheme.onBackground,
                )
                // The same dimens.l gap separates the heading from the first bullet and each
                // bullet from the next.
                Spacer(Modifier.height(RendatiaTheme.dimens.l))
                Bullet(
                    title = "Talk first. Photos unlock at reveal.",
                    body = "You see a name and a short bio. Photos and exact details unlock when you both tap reveal — until then, it's just words.",
                )
                Spacer(Modifier.height(RendatiaTheme.dimens.l))
                // This copy refers to the reveal described in the first bullet: it says which
                // conversations the assistant opened becomes known when both people reveal.
                Bullet(
                    title = "An AI assistant is part of the mix.",
                    body = "Real people in your area find your bio and reach out. While the network grows, an AI assistant also opens some early conversations alongside them — you'll know which ones once you both reveal.",
                )
                Spacer(Modifier.height(RendatiaTheme.dimens.l))
                Bullet(
                    title = "You're in control.",
                    body = "Block, report, dismiss any thread. Delete your account anytime — everything goes.",
                )
            }

            // Padding follows height, so the bottom gap of dimens.m is taken out of buttonHeight
            // rather than added below it. The button is drawn inside that padding, which leaves a
            // visible strip under it.
            Button(
                onClick = onContinue,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RendatiaTheme.dimens.buttonHeight)
                    .padding(bottom = RendatiaTheme.dimens.m),
                shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            ) {
                Text("Continue")
            }
        }
    }
}

/**
 * Bullet puts the title over the body with a dimens.xs gap. The body uses onSurfaceVariant so it
 * reads as secondary to the onBackground title.
 */
@Composable
private fun Bullet(title: String, body: String) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onBackground,
        )
        Spacer(Modifier.height(RendatiaTheme.dimens.xs))
        Text(
            text = body,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
