package com.rendatia.onboarding

import android.net.Uri
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.rendatia.auth.Preferences
import java.util.TimeZone
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

/**
 * Thin wrappers around the onboarding Cloud Functions + photo uploads.
 *
 * All save paths call HTTPS-callable Cloud Functions through
 * [FirebaseFunctions.getHttpsCallable] rather than writing the user doc
 * directly.
 *
 * Callable data shape: a Map in, and the response `data` is read as a Map
 * (an empty one if the response isn't a Map). Numbers are coerced through
 * [Number] because their concrete type depends on the decoded JSON.
 */
@Singleton
class OnboardingRepository @Inject constructor(
    private val functions: FirebaseFunctions,
    private val storage: FirebaseStorage,
    private val auth: FirebaseAuth,
) {
    suspend fun reserveName(name: String): Result<String> =
        callFunction("reserveName", mapOf("name" to name)) { data ->
            data["name"] as? String
                ?: throw IllegalStateException("Malformed reserveName response")
        }

    suspend fun submitBio(bio: String): Result<Unit> =
        callFunction("submitBio", mapOf("bio" to bio)) { _ -> Unit }

    /**
     * Upload the picked photo bytes to /photos/{uid}/{photoId}, then register
     * it on the user doc via the registerPhoto CF.
     *
     * If the CF fails after the storage upload succeeds, the object is deleted
     * from Storage as a single-shot rollback and the CF error is returned.
     */
    suspend fun uploadAndRegisterPhoto(localUri: Uri): Result<String> {
        // These are declared outside the try so the rollback below can reach them. The early
        // return in the catch ensures both are assigned before use.
        val photoId: String
        val ref: StorageReference
        try {
            val uid = auth.currentUser?.uid ?: throw IllegalStateException("Not signed in")
            photoId = UUID.randomUUID().toString()
            ref = storage.reference.child("photos/$uid/$photoId")
            ref.putFile(localUri).await()
        } catch (t: Throwable) {
            // Returning here means registerPhoto is never called and no rollback runs.
            return Result.failure(t)
        }
        // Registration runs only after the upload finished. If it fails, the uploaded object is
        // deleted and the registerPhoto error is rethrown, so the Result still fails with that
        // error. A failed delete is only logged and never replaces it.
        return callFunction("registerPhoto", mapOf("photo_id" to photoId)) { _ -> photoId }
            .recoverCatching { err ->
                try { ref.delete().await() }
                catch (cleanup: Throwable) {
                    Log.w(TAG, "Failed to rollback orphan photo $photoId", cleanup)
                }
                throw err
            }
    }

    suspend fun deletePhoto(photoId: String): Result<Unit> =
        callFunction("deletePhoto", mapOf("photo_id" to photoId)) { _ -> Unit }

    suspend fun confirmOnboarding(): Result<Unit> =
        callFunction("confirmOnboarding", null) { _ -> Unit }

    suspend fun setLocation(lat: Double, lng: Double): Result<Unit> {
        // getOffset at the current instant includes any DST shift. For example, UTC+5:30 gives
        // 19800000 ms / 60000 = 330, and UTC-8 gives -480.
        val tzOffsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
        val data = mapOf<String, Any>(
            "lat" to lat,
            "lng" to lng,
            "tz_offset_minutes" to tzOffsetMinutes,
        )
        return callFunction("setLocation", data) { _ -> Unit }
    }

    suspend fun acceptTos(version: String): Result<Unit> =
        callFunction("acceptTos", mapOf("version" to version)) { _ -> Unit }

    /** Returns the server-computed age on success. */
    suspend fun setBirthdate(year: Int, month: Int, day: Int): Result<Int> =
        callFunction(
            "setBirthdate",
            mapOf("year" to year, "month" to month, "day" to day),
        ) { data ->
            (data["age"] as? Number)?.toInt()
                ?: throw IllegalStateException("Malformed setBirthdate response")
        }

    suspend fun setPreferences(prefs: Preferences): Result<Unit> {
        val data = mapOf<String, Any>(
            "gender" to prefs.gender.wire,
            "looking_for" to prefs.lookingFor.map { it.wire },
            "age_min" to prefs.ageMin,
            "age_max" to prefs.ageMax,
            "distance_km" to prefs.distanceKm,
        )
        return callFunction("setPreferences", data) { _ -> Unit }
    }

    /**
     * Send a content report. `targetUid` is only sent when it isn't blank;
     * `threadId` and `note` are only sent when present.
     */
    suspend fun reportContent(
        targetType: String,
        targetId: String,
        targetUid: String?,
        threadId: String?,
        category: String,
        note: String?,
    ): Result<Unit> {
        val data = buildMap<String, String> {
            put("target_type", targetType)
            put("target_id", targetId)
            // A null or blank targetUid is omitted. threadId and note are omitted only when null,
            // so an empty string is still sent.
            if (!targetUid.isNullOrBlank()) put("target_uid", targetUid)
            if (threadId != null) put("thread_id", threadId)
            put("category", category)
            if (note != null) put("note", note)
        }
        return callFunction("reportContent", data) { _ -> Unit }
    }

    suspend fun blockUser(targetUid: String): Result<Unit> =
        callFunction("blockUser", mapOf("target_uid" to targetUid)) { _ -> Unit }

    suspend fun unblockUser(targetUid: String): Result<Unit> =
        callFunction("unblockUser", mapOf("target_uid" to targetUid)) { _ -> Unit }

    /** Permanently delete the caller's account via the `deleteAccount` CF. */
    suspend fun deleteAccount(): Result<Unit> =
        callFunction("deleteAccount", null) { _ -> Unit }

    /**
     * Invoke a callable (without data when `data` is null) and pass its
     * response `data` as a Map to `mapResult`. Any failure is returned as a
     * failed Result; [FirebaseFunctionsException]s are logged with their code.
     */
    private suspend fun <T> callFunction(
        name: String,
        data: Map<String, Any?>?,
        mapResult: (Map<*, *>) -> T,
    ): Result<T> {
        return try {
            val callable = functions.getHttpsCallable(name)
            // A null data map invokes the callable with no payload at all.
            val task = if (data == null) callable.call() else callable.call(data)
            val raw = task.await().data
            // A non-Map response, such as null, becomes an empty map. Callers returning Unit still
            // succeed, while reserveName and setBirthdate throw their Malformed error.
            val map = (raw as? Map<*, *>) ?: emptyMap<Any?, Any?>()
            // Exceptions thrown by mapResult land in the same catch and come back as a failed
            // Result.
            Result.success(mapResult(map))
        } catch (t: Throwable) {
            if (t is FirebaseFunctionsException) {
                // Only FirebaseFunctionsException is logged. Every other Throwable is returned
                // without a log line.
                Log.w(TAG, "callable $name failed: ${t.code} ${t.message}")
            }
            Result.failure(t)
        }
    }

    private companion object {
        const val TAG = "OnboardingRepository"
    }
}
