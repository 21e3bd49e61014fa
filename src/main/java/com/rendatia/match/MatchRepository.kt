/*
 * Streams the current user's active matches from Firestore as a Flow, newest message first. A
 * snapshot listener is registered when the flow is collected. Each snapshot is mapped into Match
 * values and sent downstream, and the listener is removed when collection stops.
 */
package com.rendatia.match

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

@Singleton
public class MatchRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
) {
    public fun observeMatches(myUid: String): Flow<List<Match>> = callbackFlow {
        val query = firestore.collection("matches")
            .whereArrayContains("participants", myUid)
            .whereEqualTo("is_active", true)
            .orderBy("last_message_at", Query.Direction.DESCENDING)

        val listener = query.addSnapshotListener { snap, e ->
            if (e != null) {
                Log.w(TAG, "matches listener error", e)
                // The error is not thrown into the flow, so collectors get an empty list, the same
                // as having no matches.
                trySend(emptyList())
                return@addSnapshotListener
            }
            // Documents missing participants, thread id or another participant are skipped
            val list = snap?.documents?.mapNotNull { d ->
                @Suppress("UNCHECKED_CAST")
                val participants = d.get("participants") as? List<String>
                    ?: return@mapNotNull null
                val threadId = d.getString("thread_id") ?: return@mapNotNull null
                // For participants ["a","b"] and myUid "b", otherUid is "a". A list holding only
                // myUid gives null, and the document is dropped.
                val otherUid = participants.firstOrNull { it != myUid }
                    ?: return@mapNotNull null
                // A missing names map, missing key or non-string value leaves otherName null
                // rather than skipping the document.
                val names = d.get("names") as? Map<*, *>
                val otherName = names?.get(otherUid) as? String
                // A missing last_message_at becomes 0L and a missing is_active becomes false.
                Match(
                    id = d.id,
                    threadId = threadId,
                    participants = participants,
                    otherUid = otherUid,
                    otherName = otherName,
                    lastMessagePreview = d.getString("last_message_preview") ?: "",
                    lastMessageAtMillis = d.getTimestamp("last_message_at")
                        ?.toDate()?.time ?: 0L,
                    isActive = d.getBoolean("is_active") ?: false,
                )
            } ?: emptyList()
            // trySend does not suspend, and its result is ignored.
            trySend(list)
        }

        // Keeps the producer open until the collector cancels, then removes the listener so
        // Firestore stops delivering snapshots.
        awaitClose { listener.remove() }
    }

    private companion object {
        const val TAG = "MatchRepository"
    }
}
