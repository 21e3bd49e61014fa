package com.rendatia.testing

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import com.rendatia.auth.CURRENT_TOS_VERSION
import com.rendatia.auth.Gender
import java.io.File
import java.time.LocalDate
import java.util.UUID
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * Other people for tests: users made through the backend stand-in's callables, signed in as each
 * through the auth stand-in (then back to whoever was signed in), and their threads.
 */
object Seed {
    const val BIO = "I like long walks by the river, strong coffee, old films, " +
        "board games with friends and cooking for people I love."

    /** A 1x1 PNG. */
    private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="

    /** The uid the stand-in account picker gives the Google account [email]. */
    fun uidOf(email: String): String =
        UUID.nameUUIDFromBytes(email.lowercase().toByteArray()).toString().replace("-", "")

    /** Runs [block] signed in as [email]; afterwards the user signed in before is back. */
    fun <T> asUser(email: String, name: String = email.substringBefore('@'), block: () -> T): T {
        val before = FirebaseAuth.getInstance().currentUser
        signIn(uidOf(email), email, name)
        try {
            return block()
        } finally {
            if (before == null) FirebaseAuth.getInstance().signOut()
            else signIn(before.uid, before.email, before.displayName)
        }
    }

    /** Calls [name] as the signed-in user; its result data. */
    fun call(name: String, data: Map<String, Any?>? = null): Map<*, *>? =
        FirebaseFunctions.getInstance().getHttpsCallable(name).call(data).get().data as Map<*, *>?

    /** A user signed in once (pingActive) and nothing more; gives the uid. */
    fun user(email: String, name: String = email.substringBefore('@')): String =
        asUser(email, name) { call("pingActive", mapOf("tz_offset_minutes" to 0)); uidOf(email) }

    /** A user through every onboarding step, confirmed; gives the uid. */
    fun onboardedUser(
        email: String,
        name: String,
        gender: Gender = Gender.Woman,
        lookingFor: List<Gender> = Gender.entries,
        age: Int = 30,
        bio: String = BIO,
        lat: Double = 40.4168,
        lng: Double = -3.7038,
        ageMin: Int = 18,
        ageMax: Int = 99,
        distanceKm: Int = 100,
        photos: Int = 3,
    ): String = asUser(email, name) {
        call("pingActive", mapOf("tz_offset_minutes" to 0))
        call("acceptTos", mapOf("version" to CURRENT_TOS_VERSION))
        val born = LocalDate.now().minusYears(age.toLong())
        call("setBirthdate", mapOf("year" to born.year, "month" to born.monthValue, "day" to born.dayOfMonth))
        call("reserveName", mapOf("name" to name))
        call("submitBio", mapOf("bio" to bio))
        call(
            "setPreferences",
            mapOf(
                "gender" to gender.wire,
                "looking_for" to lookingFor.map { it.wire },
                "age_min" to ageMin,
                "age_max" to ageMax,
                "distance_km" to distanceKm,
            ),
        )
        repeat(photos) { addPhoto() }
        call("setLocation", mapOf("lat" to lat, "lng" to lng))
        call("confirmOnboarding")
        uidOf(email)
    }

    /** Uploads a small PNG to Storage as the signed-in user and registers it; gives the photo id. */
    fun addPhoto(): String {
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val photoId = UUID.randomUUID().toString()
        val file = File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "$photoId.png")
        file.writeBytes(java.util.Base64.getDecoder().decode(PNG))
        FirebaseStorage.getInstance().reference.child("photos/$uid/$photoId").putFile(Uri.fromFile(file)).get()
        call("registerPhoto", mapOf("photo_id" to photoId))
        return photoId
    }

    /** [fromEmail] opens a thread with [toUid] (both onboarded); gives the thread id. */
    fun thread(fromEmail: String, toUid: String, opener: String = "Hi! Your bio made me smile."): String =
        asUser(fromEmail) {
            call("startThread", mapOf("target_uid" to toUid, "opening_message" to opener))!!["thread_id"] as String
        }

    /** [email] sends [content] in [threadId]. */
    fun reply(email: String, threadId: String, content: String) {
        asUser(email) { call("sendThreadReply", mapOf("thread_id" to threadId, "content" to content)) }
    }

    /**
     * An assistant's thread opened to [recipientUid], written straight to the database (no AI
     * here), with the reveal summary the backend gives once it is revealed.
     */
    fun aiThread(recipientUid: String, opener: String, learnings: String? = null, suggestedBio: String? = null): String {
        val id = UUID.randomUUID().toString()
        val thread = FirebaseFirestore.getInstance().collection("threads").document(id)
        val at = Timestamp.now()
        val summary = if (learnings == null && suggestedBio == null) emptyMap()
        else mapOf("reveal_summary" to mapOf("learnings" to learnings, "suggested_bio" to suggestedBio))
        thread.set(
            mapOf(
                "recipient_uid" to recipientUid,
                "kind" to "ai",
                "status" to "active",
                "revealed" to false,
                "is_initial" to true,
                "exchange_count" to 1,
                "last_message_preview" to opener,
                "last_message_from" to "initiator",
                "last_message_at" to at,
            ) + summary,
        ).get()
        thread.collection("messages").document("opener")
            .set(mapOf("from" to "initiator", "content" to opener, "created_at" to at)).get()
        return id
    }

    private fun signIn(uid: String, email: String?, name: String?) {
        val claims = JSONObject().put("sub", uid).put("email", email ?: "").put("name", name ?: "")
        val jwt = listOf("""{"alg":"none","typ":"JWT"}""", claims.toString()).joinToString(".", postfix = ".unsigned") {
            Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        }
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(jwt, null)).get()
    }

    /** The task's result, running the main looper until it completes. */
    private fun <T> Task<T>.get(): T {
        repeat(1000) {
            if (isComplete) return if (isSuccessful) result else throw exception!!
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        error("Task did not complete")
    }
}
