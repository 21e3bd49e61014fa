package com.rendatia.util

import com.google.firebase.functions.FirebaseFunctionsException

/**
 * The text a user sees for a failure: a callable's own message, else a short generic one.
 */
fun userFacingError(e: Throwable): String =
    (e as? FirebaseFunctionsException)?.message?.takeIf { it.isNotBlank() }
        ?: "Something went wrong. Try again."

/** Same as [userFacingError], for `e.userFacingError()`. */
@JvmName("userFacingErrorOf")
fun Throwable.userFacingError(): String = userFacingError(this)
