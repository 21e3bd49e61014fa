/*
 * Holds one user's profile as an immutable snapshot, with nullable fields for values that may be
 * absent and boolean flags recording onboarding, location, birthdate and generated-thread state.
 */
package com.rendatia.auth

import com.google.firebase.firestore.GeoPoint

data class UserProfile(
    val uid: String,
    val name: String?,
    val displayName: String?,
    val bio: String?,
    val photoIds: List<String>,
    val isActive: Boolean,
    val onboardingConfirmed: Boolean,
    val initialThreadsGenerated: Boolean,
    val hasLocation: Boolean,
    val location: GeoPoint?,
    val tosVersion: String?,
    val hasBirthdate: Boolean,
    val age: Int?,
    val prefs: Preferences?,
    /** Development-only flag; defaults to false. */
    val devModeInstantAi: Boolean = false,
)

const val CURRENT_TOS_VERSION = "2026-04-22"
