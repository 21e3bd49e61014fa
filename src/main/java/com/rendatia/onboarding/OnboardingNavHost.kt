package com.rendatia.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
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
        // The first unmet check wins, so a profile missing both a name and photos resumes at the
        // name step.
        when {
            // Any other stored version, null included, restarts at terms.
            profile.tosVersion != "2026-04-22" -> "onboarding/tos"
            !profile.hasBirthdate -> "onboarding/birthdate"
            profile.name.isNullOrBlank() -> "onboarding/name"
            profile.bio.isNullOrBlank() -> "onboarding/bio"
            profile.prefs == null -> "onboarding/preferences"
            profile.photoIds.size < 3 -> "onboarding/photos"
            else -> "onboarding/location"
        }
    }
    NavHost(navController = controller, startDestination = startDestination) {
        // Each step pops itself inclusively, so back never returns to a finished step.
        composable("onboarding/tos") { TosScreen(onAccepted = { controller.navigate("onboarding/intro") { popUpTo("onboarding/tos") { inclusive = true } } }) }
        // Intro is never a start route, so it shows only right after terms are accepted.
        composable("onboarding/intro") { IntroScreen(onContinue = { controller.navigate("onboarding/birthdate") { popUpTo("onboarding/intro") { inclusive = true } } }) }
        composable("onboarding/birthdate") { BirthdateScreen(onContinue = { controller.navigate("onboarding/name") { popUpTo("onboarding/birthdate") { inclusive = true } } }) }
        composable("onboarding/name") { NameScreen(onNext = { controller.navigate("onboarding/bio") { popUpTo("onboarding/name") { inclusive = true } } }) }
        composable("onboarding/bio") { BioScreen(onBioSubmitted = { controller.navigate("onboarding/preferences") { popUpTo("onboarding/bio") { inclusive = true } } }) }
        composable("onboarding/preferences") { PreferencesScreen(onSaved = { controller.navigate("onboarding/photos") { popUpTo("onboarding/preferences") { inclusive = true } } }) }
        composable("onboarding/photos") { PhotoScreen(onPhotosConfirmed = { controller.navigate("onboarding/location") { popUpTo("onboarding/photos") { inclusive = true } } }) }
        composable("onboarding/location") { OnboardingLocationRoute(it) }
    }
}
