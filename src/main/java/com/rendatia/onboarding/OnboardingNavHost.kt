/*
 * Runs onboarding as a navigation graph that starts at a screen chosen from the given profile.
 * Each screen callback navigates to the next route and pops the current one, so each step replaces
 * the one before it on the back stack. The flow runs Tos, Intro, Birthdate, Name, Bio,
 * Preferences, Photos, then Location.
 */
package com.rendatia.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.rendatia.auth.CURRENT_TOS_VERSION
import com.rendatia.auth.UserProfile
import com.rendatia.onboarding.bio.BioScreen
import com.rendatia.onboarding.birthdate.BirthdateScreen
import com.rendatia.onboarding.intro.IntroScreen
import com.rendatia.onboarding.name.NameScreen
import com.rendatia.onboarding.photos.PhotoScreen
import com.rendatia.onboarding.preferences.PreferencesScreen
import com.rendatia.onboarding.tos.TosScreen

@Composable
fun OnboardingNavHost(
    profile: UserProfile,
) {
    val controller = rememberNavController()
    // Resume onboarding at the first step the profile has not completed yet
    val startDestination = remember {
        // Checks run in flow order and the first match wins: a profile with the current terms
        // version, a birthdate and a name but a blank bio starts at Bio.
        when {
            profile.tosVersion != CURRENT_TOS_VERSION -> OnboardingRoute.Tos
            !profile.hasBirthdate -> OnboardingRoute.Birthdate
            profile.name.isNullOrBlank() -> OnboardingRoute.Name
            profile.bio.isNullOrBlank() -> OnboardingRoute.Bio
            profile.prefs == null -> OnboardingRoute.Preferences
            profile.photoIds.size < OnboardingConstants.MIN_PHOTOS -> OnboardingRoute.Photos
            else -> OnboardingRoute.Location
        }
    }
    NavHost(navController = controller, startDestination = startDestination) {
        // Intro is never a start route, so it is reached only after accepting the terms here;
        // inclusive popUpTo removes Tos so Back cannot return to it.
        composable(OnboardingRoute.Tos) { TosScreen(onAccepted = { controller.navigate(OnboardingRoute.Intro) { popUpTo(OnboardingRoute.Tos) { inclusive = true } } }) }
        composable(OnboardingRoute.Intro) { IntroScreen(onContinue = { controller.navigate(OnboardingRoute.Birthdate) { popUpTo(OnboardingRoute.Intro) { inclusive = true } } }) }
        composable(OnboardingRoute.Birthdate) { BirthdateScreen(onContinue = { controller.navigate(OnboardingRoute.Name) { popUpTo(OnboardingRoute.Birthdate) { inclusive = true } } }) }
        composable(OnboardingRoute.Name) { NameScreen(onNext = { controller.navigate(OnboardingRoute.Bio) { popUpTo(OnboardingRoute.Name) { inclusive = true } } }) }
        composable(OnboardingRoute.Bio) { BioScreen(onBioSubmitted = { controller.navigate(OnboardingRoute.Preferences) { popUpTo(OnboardingRoute.Bio) { inclusive = true } } }) }
        composable(OnboardingRoute.Preferences) { PreferencesScreen(onSaved = { controller.navigate(OnboardingRoute.Photos) { popUpTo(OnboardingRoute.Preferences) { inclusive = true } } }) }
        composable(OnboardingRoute.Photos) { PhotoScreen(onPhotosConfirmed = { controller.navigate(OnboardingRoute.Location) { popUpTo(OnboardingRoute.Photos) { inclusive = true } } }) }
        // Location receives the back stack entry and has no callback here.
        composable(OnboardingRoute.Location) { OnboardingLocationRoute(it) }
    }
}
