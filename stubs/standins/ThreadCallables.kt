// Stand-in for the app's Cloud Functions backend, part 2 (see Backend.kt): browsing, threads,
// reveals and matches. A thread's initiator is kept out of the thread document, in
// thread_initiators/{threadId} {uid, recipient_uid}, which the app never reads.
package standins

import com.google.firebase.Timestamp
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.functions.FirebaseFunctionsException.Code
import com.google.firebase.storage.FirebaseStorage
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

internal val threadCallables: Map<String, Call.() -> Any?> = mapOf(
    "listBrowseCandidates" to Call::listBrowseCandidates,
    "startThread" to Call::startThread,
    "sendThreadReply" to Call::sendThreadReply,
    "heartbeatTyping" to Call::heartbeatTyping,
    "requestReveal" to Call::requestReveal,
    "cancelReveal" to Call::cancelReveal,
    "getRevealedProfile" to Call::getRevealedProfile,
    "getRevealSummary" to Call::getRevealSummary,
    "dismissThread" to Call::dismissThread,
    "reactThread" to Call::reactThread,
    "unreactThread" to Call::unreactThread,
    "unmatch" to Call::unmatch,
)

/** A thread the caller takes part in; [side] is the caller's ("initiator" or "recipient"). */
private class ThreadView(val id: String, val data: Map<String, Any?>, val initiator: String?, val side: String) {
    val path get() = "threads/$id"
    val recipient get() = data["recipient_uid"] as String
    val isHuman get() = data["kind"] == "human"
    val revealed get() = data["revealed"] == true

    /** The other person; null for the assistant's side of an AI thread. */
    val peer get() = if (side == "recipient") initiator else recipient

    @Suppress("UNCHECKED_CAST")
    val revealRequests get() = (data["reveal_requests"] as? Map<String, Any?>).orEmpty()
}

private fun Call.thread(): ThreadView {
    val id = string("thread_id")
    val data = db.doc("threads/$id") ?: throw fail(Code.NOT_FOUND, "That conversation is gone.")
    val initiator = db.doc("thread_initiators/$id")?.get("uid") as String?
    val side = when (uid) {
        data["recipient_uid"] -> "recipient"
        initiator -> "initiator"
        else -> throw fail(Code.PERMISSION_DENIED, "That conversation isn't yours.")
    }
    return ThreadView(id, data, initiator, side)
}

private fun lastMessage(from: String, content: String, at: Timestamp) = mapOf(
    "last_message_preview" to content.take(200),
    "last_message_from" to from,
    "last_message_at" to at,
)

private fun Call.requireOnboarded() {
    if (me["onboarding_confirmed"] != true) throw fail(Code.FAILED_PRECONDITION, "Finish your profile first.")
}

private fun Call.blockedEitherWay(other: String) =
    other in blockedBy(me) || uid in blockedBy(db.doc(userPath(other)))

/** The people the caller has a thread with, either way round. */
private fun Call.talkedTo(): Set<Any?> = db.children("thread_initiators").mapNotNull {
    when (uid) {
        it.get("uid") -> it.get("recipient_uid")
        it.get("recipient_uid") -> it.get("uid")
        else -> null
    }
}.toSet()

private fun distanceKm(a: GeoPoint, b: GeoPoint): Long {
    val rad = Math.PI / 180
    val h = sin((b.latitude - a.latitude) * rad / 2).pow(2) +
        cos(a.latitude * rad) * cos(b.latitude * rad) * sin((b.longitude - a.longitude) * rad / 2).pow(2)
    return (2 * 6371.0 * asin(sqrt(h))).roundToLong()
}

/** Other onboarded people who fit the caller's preferences, not blocked and not talked to yet, nearest first. */
private fun Call.listBrowseCandidates(): Any {
    requireOnboarded()
    val prefs = me["prefs"] as Map<*, *>
    val ages = (prefs["age_min"] as Number).toLong()..(prefs["age_max"] as Number).toLong()
    val here = me["location"] as GeoPoint
    val exclude = talkedTo() + uid
    val candidates = db.children("users").mapNotNull { user ->
        val there = user.get("location") as? GeoPoint ?: return@mapNotNull null
        val km = distanceKm(here, there)
        val age = (user.get("age") as? Number)?.toLong()
        val gender = (user.get("prefs") as? Map<*, *>)?.get("gender")
        val fits = user.getBoolean("onboarding_confirmed") == true && user.id !in exclude &&
            !blockedEitherWay(user.id) && gender in (prefs["looking_for"] as List<*>) &&
            age != null && age in ages && km <= (prefs["distance_km"] as Number).toLong()
        if (!fits) return@mapNotNull null
        mapOf(
            "uid" to user.id,
            "name" to user.getString("name"),
            "bio" to user.getString("bio"),
            "age" to age,
            "gender" to gender,
            "distance_km" to km,
        )
    }.sortedBy { it["distance_km"] as Long }
    return mapOf("candidates" to candidates)
}

/** Opens a human thread with the caller's first message; the recipient never learns who wrote it. */
private fun Call.startThread(): Any {
    requireOnboarded()
    val target = string("target_uid")
    val text = string("opening_message")
    if (text.length !in 2..500) throw invalid("An opener is 2 to 500 characters.")
    if (target == uid || db.doc(userPath(target))?.get("onboarding_confirmed") != true || blockedEitherWay(target)) {
        throw fail(Code.NOT_FOUND, "That person isn't available.")
    }
    if (target in talkedTo()) throw fail(Code.ALREADY_EXISTS, "You already have a conversation with them.")
    val id = newId()
    val at = Backend.now()
    db.put(
        "threads/$id",
        mapOf(
            "recipient_uid" to target,
            "kind" to "human",
            "status" to "active",
            "revealed" to false,
            "is_initial" to false,
            "exchange_count" to 1,
            "created_at" to at,
        ) + lastMessage("initiator", text, at),
    )
    db.put("threads/$id/messages/${newId()}", mapOf("from" to "initiator", "content" to text, "created_at" to at))
    db.put("thread_initiators/$id", mapOf("uid" to uid, "recipient_uid" to target))
    db.put("users/$uid/initiated_threads/$id", mapOf("created_at" to at))
    return mapOf("thread_id" to id)
}

private fun Call.sendThreadReply(): Any {
    val t = thread()
    val text = string("content")
    if (t.revealed && !t.isHuman) throw fail(Code.FAILED_PRECONDITION, "This conversation has ended.")
    if (t.data["status"] == "dismissed") throw fail(Code.FAILED_PRECONDITION, "This conversation was passed on.")
    t.peer?.let { if (blockedEitherWay(it)) throw fail(Code.PERMISSION_DENIED, "You can't message this person.") }
    val at = Backend.now()
    val messageId = newId()
    db.put("${t.path}/messages/$messageId", mapOf("from" to t.side, "content" to text, "created_at" to at))
    val count = ((t.data["exchange_count"] as? Number)?.toLong() ?: 0) + 1
    db.update(t.path) {
        it += lastMessage(t.side, text, at)
        it["exchange_count"] = count
        it.remove("typing_${t.side}_since")
    }
    if (db.doc("matches/${t.id}") != null) db.update("matches/${t.id}") { it += lastMessage(t.side, text, at) }
    return mapOf("message_id" to messageId, "exchange_count" to count)
}

private fun Call.heartbeatTyping(): Any {
    val t = thread()
    val typing = bool("typing")
    db.update(t.path) { if (typing) it["typing_${t.side}_since"] = Backend.now() else it.remove("typing_${t.side}_since") }
    return mapOf("typing" to typing)
}

/**
 * Records the caller's request. Once both people asked (for an AI thread: its one person), the
 * thread is revealed; a human one also becomes a match.
 */
private fun Call.requestReveal(): Any {
    val t = thread()
    if (t.revealed) return mapOf("revealed" to true)
    if (((t.data["exchange_count"] as? Number)?.toLong() ?: 0) < 3) {
        throw fail(Code.FAILED_PRECONDITION, "Keep talking a little longer first.")
    }
    val requests = t.revealRequests + (uid to Backend.now())
    val peer = t.peer
    val revealed = peer == null || peer in requests
    db.update(t.path) {
        it["reveal_requests"] = requests
        if (revealed) {
            it["revealed"] = true
            it["reveal_type"] = if (t.isHuman) "human" else "ai"
            it["status"] = "revealed"
            if (t.initiator != null) it["revealed_initiator_uid"] = t.initiator
        }
    }
    if (revealed && t.isHuman && t.initiator != null) {
        val people = listOf(t.initiator, t.recipient)
        db.put(
            "matches/${t.id}",
            mapOf(
                "participants" to people,
                "thread_id" to t.id,
                "names" to people.associateWith { db.doc(userPath(it))?.get("name") },
                "is_active" to true,
                "created_at" to Backend.now(),
                "last_message_preview" to t.data["last_message_preview"],
                "last_message_from" to t.data["last_message_from"],
                "last_message_at" to t.data["last_message_at"],
            ),
        )
    }
    return mapOf("revealed" to revealed)
}

private fun Call.cancelReveal(): Any = thread().let { t ->
    when {
        t.revealed -> mapOf("cancelled" to false, "reason" to "already-revealed")
        uid !in t.revealRequests -> mapOf("cancelled" to false, "reason" to "not-requested")
        else -> {
            db.update(t.path) { it["reveal_requests"] = t.revealRequests - uid }
            mapOf("cancelled" to true, "reason" to "withdrawn")
        }
    }
}

/** The other person of a revealed human thread, with download URLs of their photos. */
private fun Call.getRevealedProfile(): Any {
    val t = thread()
    val peer = t.peer
    if (!t.revealed || !t.isHuman || peer == null) throw fail(Code.FAILED_PRECONDITION, "Not revealed yet.")
    val user = db.doc(userPath(peer)) ?: throw fail(Code.NOT_FOUND, "That account is gone.")
    val storage = FirebaseStorage.getInstance().reference
    val urls = photoIds(user).mapNotNull { id ->
        storage.child("photos/$peer/$id").downloadUrl.takeIf { it.isSuccessful }?.result?.toString()
    }
    return mapOf("uid" to peer, "name" to user["name"], "bio" to user["bio"], "age" to user["age"], "photo_urls" to urls)
}

/** What the thread document holds in reveal_summary {learnings, suggested_bio}; ready once it is there. */
private fun Call.getRevealSummary(): Any {
    val t = thread()
    if (!t.revealed) throw fail(Code.FAILED_PRECONDITION, "Not revealed yet.")
    val summary = t.data["reveal_summary"] as? Map<*, *>
    return mapOf(
        "learnings" to summary?.get("learnings"),
        "suggested_bio" to summary?.get("suggested_bio"),
        "ready" to (summary != null),
    )
}

private fun Call.setThreadField(field: String, value: Any?): Any {
    val t = thread()
    db.update(t.path) { if (value == null) it.remove(field) else it[field] = value }
    return mapOf("thread_id" to t.id, field to value)
}

private fun Call.dismissThread() = setThreadField("status", "dismissed")

private fun Call.reactThread() = setThreadField("user_signal", "liked")

private fun Call.unreactThread() = setThreadField("user_signal", null)

private fun Call.unmatch(): Any {
    val t = thread()
    val path = "matches/${t.id}"
    if (db.doc(path) == null) throw fail(Code.NOT_FOUND, "There is no match to undo.")
    db.update(path) {
        it["is_active"] = false
        it["unmatched_by"] = uid
    }
    return mapOf("thread_id" to t.id, "is_active" to false)
}
