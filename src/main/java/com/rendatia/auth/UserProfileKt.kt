@file:JvmName("UserProfileKt")

package com.rendatia.auth

/**
 * Compile-time constant, inlined at use sites; Java reads it from UserProfileKt.
 */
const val CURRENT_TOS_VERSION = "2026-04-22"
