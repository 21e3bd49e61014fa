/*
 * Reads message threads from Firestore and calls Cloud Functions for the actions on them. Each
 * observe method is a callbackFlow around a snapshot listener: it maps documents through the
 * companion's parsers, sends each full result, and removes the listener when collection stops.
 * Listener errors are logged and become an empty or null emission instead of closing the flow. The
 * action methods call named HTTPS callables and wrap the outcome in Result, while read receipts
 * are written straight to Firestore. The repository keeps no mutable fields; the only shared state
 * is per flow, inside the listener closures.
 */
package com.rendatia.thread

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/**
 * One instance per injector component; it holds only the two Firebase clients, so sharing it
 * across screens shares no per-user state.
 */
@Singleton
class ThreadRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val functions: FirebaseFunctions,
) {

    /**
     * Live feed of threads where the given user is the recipient, newest
     * activity first.
     */
    fun observeFeed(uid: String): Flow<List<Thread>> = callbackFlow {
        // Every snapshot, the first one included, yields the whole sorted list rather than a
        // delta. Documents that parseThread rejects (no recipient_uid) are left out without a gap.
        val registration = firestore.collection("threads")
            .whereEqualTo("recipient_uid", uid)
            .orderBy("last_message_at", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.w(TAG, "feed listener error", error)
                    // Firestore sends no more events to a listener after an error, so collectors
                    // are left with this empty list while the flow stays open until they cancel.
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                val threads = snapshot?.documents?.mapNotNull { parseThread(it) } ?: emptyList()
                trySend(threads)
            }
        // awaitClose keeps the producer suspended until the collector cancels; removing the
        // registration here is what stops the listener from outliving the flow.
        awaitClose { registration.remove() }
    }

    /**
     * Live view of threads this user started, listed in
     * `users/{uid}/initiated_threads/{threadId}` and loaded from `threads`.
     */
    fun observeInitiatedThreads(uid: String): Flow<List<Thread>> = callbackFlow {
        // A generation counter shared by every callback of this flow. Each snapshot of the marks
        // takes a new number, and chunk results count only while their number is still current, so
        // lists from an older snapshot never mix into a newer one.
        val pendingLoads = AtomicLong(0)
        val registration = firestore.collection("users").document(uid)
            .collection("initiated_threads")
            .addSnapshotListener { marks, error ->
                if (error != null) {
                    Log.w(TAG, "initiated_threads listener error", error)
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                // Incremented before the empty check, so an empty snapshot also invalidates chunk
                // loads still in flight from the previous snapshot.
                val thisLoad = pendingLoads.incrementAndGet()
                // Only the mark documents' ids are used, as thread ids; their fields are not read.
                val threadIds = marks?.documents?.map { it.id } ?: emptyList()
                if (threadIds.isEmpty()) {
                    trySend(emptyList())
                    return@addSnapshotListener
                }

                // Firestore `whereIn` caps at 30 values per query.
                val chunks = threadIds.chunked(30)
                // These are fresh for each snapshot and captured by that snapshot's chunk
                // callbacks. The Task listeners are registered without an executor, so they run on
                // the main thread one at a time.
                val collected = mutableListOf<Thread>()
                var completed = 0
                for (chunk in chunks) {
                    firestore.collection("threads")
                        .whereIn(FieldPath.documentId(), chunk)
                        .get()
                        .addOnSuccessListener { snapshot ->
                            // Drop if a newer load started while we were waiting.
                            if (pendingLoads.get() != thisLoad) return@addOnSuccessListener
                            // A chunk can return fewer threads than ids, because a missing
                            // document or one that fails parseThread adds nothing.
                            collected += snapshot.documents.mapNotNull(::parseThread)
                            completed += 1
                            // Whichever chunk finishes last sends the merged list. Sorting newest
                            // first puts threads without last_message_at, read as 0, at the end.
                            if (completed == chunks.size) {
                                trySend(collected.sortedByDescending { it.lastMessageAtMillis })
                            }
                        }
                        .addOnFailureListener {
                            // A failed chunk still counts toward completion so the other chunks'
                            // threads are still emitted; the list then simply lacks that chunk's
                            // threads.
                            completed += 1
                            if (completed == chunks.size && pendingLoads.get() == thisLoad) {
                                trySend(collected.sortedByDescending { it.lastMessageAtMillis })
                            }
                        }
                }
            }
        // Only the marks listener is removed. Chunk queries already running still finish, and a
        // trySend after the channel closes returns a failed result instead of throwing.
        awaitClose { registration.remove() }
    }

    /**
     * Write this user's read-receipt for [threadId] to
     * `users/{uid}/thread_reads/{threadId}`.
     */
    suspend fun markThreadRead(uid: String, threadId: String): Result<Unit> = runCatching<Unit> {
        // set replaces the whole receipt document with a single read_at taken from the device
        // clock. A failure is logged and returned as a failed Result, not thrown.
        firestore.collection("users").document(uid)
            .collection("thread_reads")
            .document(threadId)
            .set(mapOf("read_at" to Timestamp.now()))
            .await()
    }.onFailure { Log.w(TAG, "markThreadRead failed for $threadId", it) }

    /** Live map of `threadId -> read_at` millis for [uid]'s read-receipt mirror. */
    fun observeThreadReads(uid: String): Flow<Map<String, Long>> = callbackFlow {
        val registration = firestore.collection("users").document(uid)
            .collection("thread_reads")
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.w(TAG, "thread_reads listener error", error)
                    trySend(emptyMap())
                    return@addSnapshotListener
                }
                // Keyed by document id, which is the thread id. A receipt without read_at maps to
                // 0, which sorts before any real timestamp.
                val reads = snapshot?.documents.orEmpty().associate { doc ->
                    doc.id to (doc.getTimestamp("read_at")?.toDate()?.time ?: 0L)
                }
                trySend(reads)
            }
        awaitClose { registration.remove() }
    }

    /** Live single-thread state. */
    fun observeThread(threadId: String): Flow<Thread?> = callbackFlow {
        val registration = firestore.collection("threads").document(threadId)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.w(TAG, "thread listener error", error)
                    trySend(null)
                    return@addSnapshotListener
                }
                // A missing document, a parse failure and a listener error all reach the collector
                // as the same null.
                trySend(snapshot?.takeIf { it.exists() }?.let(::parseThread))
            }
        awaitClose { registration.remove() }
    }

    /** Live messages subcollection, oldest first. */
    fun observeMessages(threadId: String): Flow<List<ThreadMessage>> = callbackFlow {
        val registration = firestore.collection("threads").document(threadId)
            .collection("messages")
            .orderBy("created_at", Query.Direction.ASCENDING)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.w(TAG, "messages listener error", error)
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                // Messages with an unrecognized from value or no content are dropped. The order
                // comes from the server-side created_at query, not from createdAtMillis.
                val messages = snapshot?.documents?.mapNotNull { parseMessage(it) } ?: emptyList()
                trySend(messages)
            }
        awaitClose { registration.remove() }
    }

    /** Calls `sendThreadReply`. */
    suspend fun sendReply(threadId: String, content: String): Result<Unit> = runCatching {
        // The callable's response data is ignored; success only means the call returned without an
        // error.
        functions.getHttpsCallable("sendThreadReply")
            .call(mapOf("thread_id" to threadId, "content" to content))
            .await()
        Unit
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "sendThreadReply failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /** Calls `startThread` and returns the resulting thread id. */
    suspend fun startThread(targetUid: String, openingMessage: String): Result<String> = runCatching {
        // The response must be a map holding a string thread_id. Anything else reaches error(),
        // whose IllegalStateException runCatching turns into a failed Result.
        val data = functions.getHttpsCallable("startThread")
            .call(mapOf("target_uid" to targetUid, "opening_message" to openingMessage))
            .await()
            .data as? Map<*, *>
            ?: error("Malformed startThread response")
        data["thread_id"] as? String ?: error("Missing thread_id")
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "startThread failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /**
     * Calls `requestReveal`. Returns true when the response reports
     * `revealed == true`.
     */
    suspend fun requestReveal(threadId: String): Result<Boolean> = runCatching {
        val data = functions.getHttpsCallable("requestReveal")
            .call(mapOf("thread_id" to threadId))
            .await()
            .data as? Map<*, *>
            ?: error("Malformed requestReveal response")
        // Only a Boolean true counts. A missing key, the string "true" or 1 all give false.
        data["revealed"] == true
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "requestReveal failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /**
     * Calls `cancelReveal` to withdraw this side's reveal request. Returns
     * whether a request was cancelled and the reason reported by the server.
     */
    suspend fun cancelReveal(threadId: String): Result<CancelRevealResult> = runCatching {
        val data = functions.getHttpsCallable("cancelReveal")
            .call(mapOf("thread_id" to threadId))
            .await()
            .data as? Map<*, *>
            ?: error("Malformed cancelReveal response")
        // A missing or non-string reason becomes an empty string, so callers check cancelled
        // rather than the reason's presence.
        CancelRevealResult(
            cancelled = data["cancelled"] == true,
            reason = data["reason"] as? String ?: "",
        )
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "cancelReveal failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /**
     * The parsed cancelReveal response; cancelled is true only when the server sent a Boolean
     * true.
     */
    data class CancelRevealResult(val cancelled: Boolean, val reason: String)

    /**
     * Calls `getRevealedProfile` to read the other party's profile fields
     * for a revealed thread.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getRevealedProfile(threadId: String): Result<RevealedProfile> = runCatching {
        /**
         * uid is the only required field. Missing name, bio or age become null, and missing
         * photo_urls becomes an empty list.
         */
        val data = functions.getHttpsCallable("getRevealedProfile")
            .call(mapOf("thread_id" to threadId))
            .await()
            .data as? Map<*, *>
            ?: error("Malformed response")
        RevealedProfile(
            uid = data["uid"] as? String ?: error("Missing uid"),
            name = data["name"] as? String,
            bio = data["bio"] as? String,
            age = (data["age"] as? Number)?.toInt(),
            // The list is taken as-is; its elements are not checked.
            photoUrls = (data["photo_urls"] as? List<String>).orEmpty(),
        )
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "getRevealedProfile failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /** Summary returned by `getRevealSummary`. */
    data class RevealSummary(val learnings: String?, val suggestedBio: String?, val ready: Boolean)

    /** Calls `getRevealSummary`. */
    suspend fun getRevealSummary(threadId: String): Result<RevealSummary> = runCatching {
        val data = functions.getHttpsCallable("getRevealSummary")
            .call(mapOf("thread_id" to threadId))
            .await()
            .data as? Map<*, *>
            ?: error("Malformed response")
        /**
         * learnings and suggested_bio are null whenever they are absent or not strings, whatever
         * ready says.
         */
        RevealSummary(
            learnings = data["learnings"] as? String,
            suggestedBio = data["suggested_bio"] as? String,
            ready = data["ready"] == true,
        )
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "getRevealSummary failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /**
     * The revealed party's profile as parsed in getRevealedProfile; only uid is required to be
     * present.
     */
    data class RevealedProfile(
        val uid: String,
        val name: String?,
        val bio: String?,
        val age: Int?,
        val photoUrls: List<String>,
    )

    /** Calls `heartbeatTyping` with this side's typing state. */
    suspend fun heartbeatTyping(threadId: String, typing: Boolean): Result<Unit> = runCatching {
        /**
         * Each call is its own callable round trip with the current flag; nothing here throttles
         * the calls or repeats them on a timer.
         */
        functions.getHttpsCallable("heartbeatTyping")
            .call(mapOf("thread_id" to threadId, "typing" to typing))
            .await()
        Unit
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "heartbeatTyping failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /** Calls `dismissThread`. */
    suspend fun dismissThread(threadId: String): Result<Unit> = runCatching {
        // Same pattern as the other no-result actions: a thread_id payload, response ignored, and
        // Functions errors logged before rethrow.
        functions.getHttpsCallable("dismissThread")
            .call(mapOf("thread_id" to threadId))
            .await()
        Unit
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "dismissThread failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /** Calls `reactThread`. */
    suspend fun reactThread(threadId: String): Result<Unit> = runCatching {
        // reactThread and unreactThread send the same payload, and only the callable name differs,
        // so which one is called decides the direction of the change.
        functions.getHttpsCallable("reactThread")
            .call(mapOf("thread_id" to threadId))
            .await()
        Unit
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "reactThread failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /** Calls `unreactThread`. */
    suspend fun unreactThread(threadId: String): Result<Unit> = runCatching {
        functions.getHttpsCallable("unreactThread")
            .call(mapOf("thread_id" to threadId))
            .await()
        Unit
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "unreactThread failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /** Calls `unmatch`. */
    suspend fun unmatch(threadId: String): Result<Unit> = runCatching {
        // Also takes only the thread id; success carries no data back, so callers have to rely on
        // the observed flows to see its effects.
        functions.getHttpsCallable("unmatch")
            .call(mapOf("thread_id" to threadId))
            .await()
        Unit
    }.recoverCatching { error ->
        if (error is FirebaseFunctionsException) {
            Log.w(TAG, "unmatch failed: ${error.code} ${error.message}")
        }
        throw error
    }

    /**
     * The parsers use no instance state; the flows call them through function references and
     * lambdas.
     */
    private companion object {
        const val TAG = "ThreadRepository"

        /**
         * Returns null, so the caller drops the message, when from is not a known side or content
         * is missing; a missing created_at becomes 0.
         */
        fun parseMessage(doc: DocumentSnapshot): ThreadMessage? {
            val side = parseSide(doc.getString("from")) ?: return null
            val content = doc.getString("content") ?: return null
            return ThreadMessage(
                id = doc.id,
                from = side,
                content = content,
                createdAtMillis = doc.getTimestamp("created_at")?.toDate()?.time ?: 0L,
            )
        }

        /**
         * recipient_uid is the only field whose absence rejects the thread; every other field
         * falls back to a default.
         */
        fun parseThread(doc: DocumentSnapshot): Thread? {
            val recipientUid = doc.getString("recipient_uid")
            if (recipientUid == null) {
                Log.w(TAG, "parseThread: missing recipient_uid on thread ${doc.id}")
                return null
            }
            // A missing last_message_at becomes 0, which places the thread last in the
            // newest-first lists.
            val lastActivityMs = doc.getTimestamp("last_message_at")?.toDate()?.time ?: 0L
            val lastFromRaw = doc.getString("last_message_from")
            if (lastFromRaw == null) {
                Log.w(TAG, "parseThread: missing last_message_from on thread ${doc.id}")
            }
            // A missing or unrecognized last_message_from falls back to INITIATOR; only the
            // missing case is logged, not an unknown value.
            val lastFrom = parseSide(lastFromRaw) ?: MessageSide.INITIATOR

            // An absent reveal_type or any string other than the two listed leaves revealType
            // null.
            val revealType = when (doc.getString("reveal_type")) {
                "ai" -> RevealType.AI
                "human" -> RevealType.HUMAN
                else -> null
            }
            // Any unrecognized or absent status reads as ACTIVE, so a new server-side status would
            // show as an active thread.
            val status = when (doc.getString("status")) {
                "dismissed" -> ThreadStatus.DISMISSED
                "archived" -> ThreadStatus.ARCHIVED
                "revealed" -> ThreadStatus.REVEALED
                else -> ThreadStatus.ACTIVE
            }
            // revealRequestedBy keeps only the string keys of the reveal_requests map and ignores
            // its values; for example, {"a": true, 5: true} gives {"a"}. exchange_count accepts
            // any Number and defaults to 0.
            return Thread(
                id = doc.id,
                recipientUid = recipientUid,
                exchangeCount = (doc.get("exchange_count") as? Number)?.toInt() ?: 0,
                revealed = doc.getBoolean("revealed") ?: false,
                revealType = revealType,
                revealedInitiatorUid = doc.getString("revealed_initiator_uid"),
                revealAiArchetype = doc.getString("reveal_ai_archetype"),
                isInitial = doc.getBoolean("is_initial") ?: false,
                lastMessagePreview = doc.getString("last_message_preview").orEmpty(),
                lastMessageFrom = lastFrom,
                lastMessageAtMillis = lastActivityMs,
                status = status,
                kind = doc.getString("kind"),
                userSignal = doc.getString("user_signal"),
                typingRecipientSinceMillis = doc.getTimestamp("typing_recipient_since")?.toDate()?.time,
                typingInitiatorSinceMillis = doc.getTimestamp("typing_initiator_since")?.toDate()?.time,
                revealRequestedBy = (doc.get("reveal_requests") as? Map<*, *>)
                    ?.keys
                    ?.filterIsInstance<String>()
                    ?.toSet()
                    .orEmpty(),
            )
        }

        /**
         * Matching is exact and case-sensitive, so "Initiator" gives null.
         */
        fun parseSide(value: String?): MessageSide? = when (value) {
            "initiator" -> MessageSide.INITIATOR
            "recipient" -> MessageSide.RECIPIENT
            else -> null
        }
    }
}
