package com.rendatia.auth

import android.content.Context
import android.util.Log
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.Source
import com.google.firebase.functions.FirebaseFunctions
import com.rendatia.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.tasks.await

@Singleton
class AuthRepository @Inject constructor(
    private val auth: FirebaseAuth,
    private val firestore: FirebaseFirestore,
    private val functions: FirebaseFunctions,
    @ApplicationContext private val appContext: Context,
) {
    /**
     * The listener is removed when the collector cancels, so each collection registers its own
     * listener.
     */
    val authState: Flow<AuthUser?> = callbackFlow {
        val listener = FirebaseAuth.AuthStateListener { fb ->
            trySend(fb.currentUser?.toAuthUser())
        }
        auth.addAuthStateListener(listener)
        awaitClose { auth.removeAuthStateListener(listener) }
    }

    /**
     * Reads a UserProfile from Firestore users/{uid}.
     *
     * Emits the **cached** snapshot first if one exists, merged with the updates of a live
     * snapshot listener. The live listener emits `null` when the document does not exist or
     * the listener reports an error; the cached read only emits when the document exists.
     */
    fun observeUserProfile(uid: String): Flow<UserProfile?> {
        val ref = firestore.collection("users").document(uid)

        val cachedInitial = flow {
            // runCatching keeps the flow safe if the SDK ever throws on unavailable cache.
            val snap = runCatching { ref.get(Source.CACHE).await() }.getOrNull()
            if (snap != null && snap.exists()) emit(snap.toUserProfile(uid))
        }.flowOn(Dispatchers.IO)

        val live = callbackFlow<UserProfile?> {
            val reg = ref.addSnapshotListener { snap, err ->
                // Listener errors are logged and surfaced as null instead of failing the flow.
                if (err != null) {
                    Log.w(TAG, "Profile listener error", err)
                    trySend(null)
                    return@addSnapshotListener
                }
                if (snap != null && snap.exists()) trySend(snap.toUserProfile(uid))
                else trySend(null)
            }
            awaitClose { reg.remove() }
        }

        // Both sources are collected at the same time, so a subscriber can receive the cached
        // profile and then a live copy of the same data.
        return merge(cachedInitial, live)
    }

    /**
     * Every exception, including the user dismissing the credential picker, ends up as
     * Result.failure rather than being thrown to the caller.
     */
    suspend fun signInWithGoogle(activityContext: Context): Result<AuthUser> = runCatching {
        val serverClientId = appContext.getString(R.string.default_web_client_id)
        val option = GetGoogleIdOption.Builder()
            .setServerClientId(serverClientId)
            .setFilterByAuthorizedAccounts(false)
            .build()
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        val credentialManager = CredentialManager.create(activityContext)
        val response = credentialManager.getCredential(activityContext, request)

        val credential = response.credential
        if (credential !is CustomCredential ||
            credential.type != GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            throw IllegalArgumentException("Unexpected credential type: ${credential.type}")
        }
        val googleCred = GoogleIdTokenCredential.createFrom(credential.data)

        // Only the Google ID token is passed; the access token argument stays null.
        val firebaseCredential = GoogleAuthProvider.getCredential(googleCred.idToken, null)
        val result = auth.signInWithCredential(firebaseCredential).await()
        val user = result.user ?: error("Firebase user is null after sign-in")

        // Sign-in only succeeds once pingActive succeeds. If it fails, roll back the
        // Firebase sign-in so the next attempt starts from a fresh sign-in.
        try {
            pingActive()
        } catch (e: Exception) {
            Log.w(TAG, "pingActive failed after sign-in — rolling back", e)
            // Any signOut failure is swallowed so that the pingActive exception, not the rollback
            // error, becomes the Result failure.
            runCatching { auth.signOut() }
            throw e
        }

        user.toAuthUser()
    }

    data class PingActiveResult(val ok: Boolean)

    /**
     * Calls the `pingActive` function with the device's current UTC offset in minutes.
     *
     * `ok` is true only when the response's `ok` field is `true`; a response that is not a
     * map is an error.
     */
    suspend fun pingActive(): PingActiveResult {
        /**
         * getOffset includes daylight saving at the current instant and returns milliseconds, so
         * dividing by 60000 gives minutes. UTC+5:30 gives 19800000 / 60000 = 330, and zones west
         * of UTC give negative values such as -300.
         */
        val tzOffsetMin = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
        val result = functions
            .getHttpsCallable("pingActive")
            .call(mapOf("tz_offset_minutes" to tzOffsetMin))
            .await()
        @Suppress("UNCHECKED_CAST")
        val data = result.data as? Map<String, Any?>
            ?: error("pingActive returned malformed data")
        return PingActiveResult(
            ok = data["ok"] == true,
        )
    }

    suspend fun signOut(activityContext: Context) {
        // A failure to clear credential state is ignored so that the Firebase sign-out below still
        // runs.
        runCatching {
            val cm = CredentialManager.create(activityContext)
            cm.clearCredentialState(ClearCredentialStateRequest())
        }
        auth.signOut()
    }

    private companion object {
        const val TAG = "AuthRepository"
    }
}

@Suppress("UNCHECKED_CAST")
private fun DocumentSnapshot.toUserProfile(uid: String): UserProfile = UserProfile(
    uid = getString("uid") ?: uid,
    name = getString("name"),
    displayName = getString("display_name"),
    bio = getString("bio"),
    photoIds = (get("photo_ids") as? List<String>).orEmpty(),
    isActive = getBoolean("is_active") ?: false,
    onboardingConfirmed = getBoolean("onboarding_confirmed") ?: false,
    initialThreadsGenerated = getBoolean("initial_threads_generated") ?: false,
    hasLocation = get("location") is GeoPoint,
    location = get("location") as? GeoPoint,
    tosVersion = getString("tos_version"),
    hasBirthdate = get("birthdate") != null,
    age = (get("age") as? Number)?.toInt(),
    prefs = parsePrefs(get("prefs")),
    devModeInstantAi = getBoolean("dev_mode_instant_ai") ?: false,
)

/**
 * Map a Firestore Map<String, Any?> to Preferences.
 *
 * This is whole-object, not per-field: if the value is not a map or ANY needed field is
 * missing or invalid, the entire prefs is null.
 */
@Suppress("UNCHECKED_CAST")
private fun parsePrefs(raw: Any?): Preferences? {
    val m = raw as? Map<*, *> ?: return null
    val gender = Gender.fromWire(m["gender"] as? String) ?: return null
    val lookingForRaw = m["looking_for"] as? List<String> ?: return null
    // Unrecognized values are dropped one by one; prefs becomes null only when none of them are
    // recognized.
    val lookingFor = lookingForRaw.mapNotNull { Gender.fromWire(it) }
    if (lookingFor.isEmpty()) return null
    // Non-integer numbers are truncated by toInt, so 25.9 becomes 25.
    val ageMin = (m["age_min"] as? Number)?.toInt() ?: return null
    val ageMax = (m["age_max"] as? Number)?.toInt() ?: return null
    val distanceKm = (m["distance_km"] as? Number)?.toInt() ?: return null
    return Preferences(
        gender = gender,
        lookingFor = lookingFor,
        ageMin = ageMin,
        ageMax = ageMax,
        distanceKm = distanceKm,
    )
}
