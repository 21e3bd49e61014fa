/*
 * Compile-time limits for onboarding: minimum bio word count, maximum bio size, and the allowed
 * photo-count range.
 */
package com.rendatia.onboarding

object OnboardingConstants {
    const val BIO_MIN_WORDS = 15
    const val BIO_MAX = 600
    const val MIN_PHOTOS = 3
    const val MAX_PHOTOS = 6
}
