/*
 * Match filters: own gender, wanted genders, age range and distance in kilometres.
 */
package com.rendatia.auth

data class Preferences(
    val gender: Gender,
    val lookingFor: List<Gender>,
    val ageMin: Int,
    val ageMax: Int,
    val distanceKm: Int,
)
