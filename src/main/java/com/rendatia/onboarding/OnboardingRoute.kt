/*
 * Route strings for the onboarding screens, all under the "onboarding/" prefix. Each must equal
 * the string its destination is registered with for navigation to find it.
 */
package com.rendatia.onboarding

object OnboardingRoute {
    const val Intro = "onboarding/intro"
    const val Tos = "onboarding/tos"
    const val Birthdate = "onboarding/birthdate"
    const val Name = "onboarding/name"
    const val Bio = "onboarding/bio"
    const val Photos = "onboarding/photos"
    const val Location = "onboarding/location"
    const val Preferences = "onboarding/preferences"
}
