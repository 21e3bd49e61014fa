// Stand-in for Cloud Functions for Firebase (not served for this build, and the app's functions
// run on a server that can't be had): a callable runs at once, on the caller's thread, as the
// signed-in user, through the backend stand-in standins.Backend.
package com.google.firebase.functions

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import standins.Backend
import standins.PerApp

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseFunctions = PerApp.get("FirebaseFunctions") { FirebaseFunctions() }
    }
}

class HttpsCallableReference internal constructor(private val name: String) {

    /** The Task is complete when returned: a result, or a [FirebaseFunctionsException]. */
    fun call(data: Any? = null): Task<HttpsCallableResult> =
        try {
            Tasks.forResult(HttpsCallableResult(Backend.call(name, data)))
        } catch (e: FirebaseFunctionsException) {
            Tasks.forException(e)
        } catch (e: Exception) {
            Log.e("FirebaseFunctions", "callable $name crashed", e)
            Tasks.forException(FirebaseFunctionsException("INTERNAL", FirebaseFunctionsException.Code.INTERNAL))
        }
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String, val code: Code) : FirebaseException(message) {
    enum class Code {
        INVALID_ARGUMENT,
        NOT_FOUND,
        ALREADY_EXISTS,
        PERMISSION_DENIED,
        FAILED_PRECONDITION,
        INTERNAL,
        UNAUTHENTICATED,
    }
}
