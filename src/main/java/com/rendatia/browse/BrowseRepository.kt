/*
 * Calls the listBrowseCandidates callable, turns its untyped reply into BrowseProfile rows, and
 * keeps the latest list with a monotonic timestamp in a StateFlow that observers can collect.
 * cachedFresh returns null until listCandidates has succeeded once, then serves that list until
 * 120 seconds pass.
 */
package com.rendatia.browse

import com.google.firebase.functions.FirebaseFunctions
import com.rendatia.auth.Gender
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

/**
 * Minimal in-memory cache over the browse callable. Cached results stay
 * fresh for 120 seconds.
 */
@Singleton
class BrowseRepository @Inject constructor(
    private val functions: FirebaseFunctions,
) {
    data class BrowseProfile(
        val uid: String,
        val name: String,
        val bio: String,
        val age: Int?,
        val gender: Gender?,
        val distanceKm: Int?,
    )

    /**
     * capturedNanoTime comes from System.nanoTime, so it means something only when compared with
     * another nanoTime reading in the same process.
     */
    data class Cached(
        val profiles: List<BrowseProfile>,
        val capturedNanoTime: Long,
    )

    private val _cache = MutableStateFlow<Cached?>(null)
    val cache: StateFlow<Cached?> = _cache.asStateFlow()

    /**
     * Fetches the server-side candidate list, stashes it in the local
     * cache, and returns the parsed rows. Any failure is returned as a
     * failed [Result].
     */
    suspend fun listCandidates(): Result<List<BrowseProfile>> = runCatching {
        val result = functions.getHttpsCallable("listBrowseCandidates")
            .call(emptyMap<String, Any?>())
            .await()
        val profiles = parseResponse(result.data)
        /**
         * The cache is written only after the call and parse finish; if the await throws,
         * runCatching returns a failure and the previous entry stays.
         */
        _cache.value = Cached(profiles, System.nanoTime())
        profiles
    }

    /** Returns the cached list if still within the freshness window, else null. */
    fun cachedFresh(): List<BrowseProfile>? {
        val c = _cache.value ?: return null
        val age = System.nanoTime() - c.capturedNanoTime
        // Example: stored at 10 s and read at 130 s gives an age of 120 s, which is not below the
        // window, so null; a negative age also gives null.
        return if (age < CACHE_FRESHNESS_NS && age >= 0) c.profiles else null
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseResponse(raw: Any?): List<BrowseProfile> {
        val asMap = raw as? Map<String, Any?> ?: return emptyList()
        val candidates = asMap["candidates"] as? List<Map<String, Any?>> ?: return emptyList()
        return candidates.mapNotNull { candidate ->
            val uid = candidate["uid"] as? String ?: return@mapNotNull null
            val name = candidate["name"] as? String ?: ""
            val bio = candidate["bio"] as? String ?: ""
            // A missing name or bio falls back to an empty string, which is blank, so such a row
            // is dropped along with blank ones.
            if (name.isBlank() || bio.isBlank()) return@mapNotNull null
            BrowseProfile(
                uid = uid,
                name = name,
                bio = bio,
                age = (candidate["age"] as? Number)?.toInt(),
                gender = Gender.fromWire(candidate["gender"] as? String),
                distanceKm = (candidate["distance_km"] as? Number)?.toInt(),
            )
        }
    }

    private companion object {
        // 120 seconds in nanoseconds.
        const val CACHE_FRESHNESS_NS: Long = 120_000_000_000L
    }
}
