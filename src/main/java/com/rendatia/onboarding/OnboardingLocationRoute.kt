/*
 * Navigation destination for the onboarding location step, declared on AnimatedContentScope, that
 * takes the back-stack entry and shows LocationScreen.
 */
package com.rendatia.onboarding

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.rendatia.onboarding.location.LocationScreen

@Composable
fun AnimatedContentScope.OnboardingLocationRoute(entry: NavBackStackEntry) {
    LocationScreen(
        onLocationSubmitted = {},
    )
}
