// Stand-in for the app's Cloud Functions backend, part 1 (see Backend.kt): the callables of the
// user's own profile (onboarding, settings, push tokens, account) and of safety (reports, blocks).
package standins

import com.google.firebase.firestore.GeoPoint
import com.google.firebase.functions.FirebaseFunctionsException.Code
import com.google.firebase.storage.FirebaseStorage
import java.time.DateTimeException
import java.time.LocalDate
import java.time.Period

private val GENDERS = listOf("woman", "man", "non_binary", "other")
private const val MAX_PHOTOS = 6

internal val profileCallables: Map<String, Call.() -> Any?> = mapOf(
    "pingActive" to Call::pingActive,
    "acceptTos" to Call::acceptTos,
    "setBirthdate" to Call::setBirthdate,
    "reserveName" to Call::reserveName,
    "submitBio" to Call::submitBio,
    "setPreferences" to Call::setPreferences,
    "registerPhoto" to Call::registerPhoto,
    "deletePhoto" to Call::deletePhoto,
    "setLocation" to Call::setLocation,
    "confirmOnboarding" to Call::confirmOnboarding,
    "setDevMode" to Call::setDevMode,
    "registerFcmToken" to Call::registerFcmToken,
    "unregisterFcmToken" to Call::unregisterFcmToken,
    "deleteAccount" to Call::deleteAccount,
    "reportContent" to Call::reportContent,
    "blockUser" to Call::blockUser,
    "unblockUser" to Call::unblockUser,
)

private fun photo(uid: String, photoId: String) = FirebaseStorage.getInstance().reference.child("photos/$uid/$photoId")

/** Creates the user document on first sign-in and marks the user active. */
private fun Call.pingActive(): Any {
    val tz = optInt("tz_offset_minutes")
    updateMe {
        it["uid"] = uid
        it["is_active"] = true
        if (tz != null) it["tz_offset_minutes"] = tz
    }
    return mapOf("ok" to (me["is_active"] == true))
}

private fun Call.acceptTos(): Any {
    val version = string("version")
    updateMe { it["tos_version"] = version }
    return mapOf("tos_version" to version)
}

private fun Call.setBirthdate(): Any {
    val (year, month, day) = listOf(int("year"), int("month"), int("day"))
    val born = try {
        LocalDate.of(year, month, day)
    } catch (e: DateTimeException) {
        throw invalid("That date doesn't exist.")
    }
    val age = Period.between(born, LocalDate.now()).years
    if (born.isAfter(LocalDate.now()) || age > 120) throw invalid("Enter your real birthdate.")
    if (age < 18) throw fail(Code.FAILED_PRECONDITION, "You must be 18 or older to join.")
    updateMe {
        it["birthdate"] = born.toString()
        it["age"] = age
    }
    return mapOf("age" to age)
}

/** A name is held by one user at a time, whatever its letter case. */
private fun Call.reserveName(): Any {
    val name = string("name").replace(Regex("\\s+"), " ")
    if (name.length > 30) throw invalid("Name must be 30 characters or fewer")
    val taken = db.children("users").any { it.id != uid && (it.getString("name"))?.equals(name, ignoreCase = true) == true }
    if (taken) throw fail(Code.ALREADY_EXISTS, "That name is taken. Try another.")
    updateMe { it["name"] = name }
    return mapOf("name" to name)
}

private fun Call.submitBio(): Any {
    val bio = string("bio")
    val words = bio.split(Regex("\\s+")).count { it.isNotBlank() }
    if (words < 15 || bio.length > 600) throw invalid("A bio has at least 15 words and at most 600 characters.")
    updateMe { it["bio"] = bio }
    return mapOf("bio" to bio, "word_count" to words)
}

private fun Call.setPreferences(): Any {
    val gender = string("gender")
    val lookingFor = strings("looking_for").distinct()
    if (gender !in GENDERS || lookingFor.isEmpty() || !GENDERS.containsAll(lookingFor)) {
        throw invalid("Unknown gender.")
    }
    val ageMin = int("age_min")
    val ageMax = int("age_max")
    val distanceKm = int("distance_km")
    if (ageMin !in 18..120 || ageMax !in ageMin..120) throw invalid("Ages run from 18 to 120, youngest first.")
    if (distanceKm !in 1..500) throw invalid("Distance must be 1 to 500 km.")
    val prefs = mapOf(
        "gender" to gender,
        "looking_for" to lookingFor,
        "age_min" to ageMin,
        "age_max" to ageMax,
        "distance_km" to distanceKm,
    )
    updateMe { it["prefs"] = prefs }
    return mapOf("prefs" to prefs)
}

/** Adds an uploaded photo (its Storage object must exist) to the user's photos. */
private fun Call.registerPhoto(): Any {
    val photoId = string("photo_id")
    val ids = photoIds(me)
    if (photoId !in ids) {
        if (!photo(uid, photoId).downloadUrl.isSuccessful) throw fail(Code.NOT_FOUND, "Upload the photo first.")
        if (ids.size >= MAX_PHOTOS) throw fail(Code.FAILED_PRECONDITION, "You can have at most $MAX_PHOTOS photos.")
        updateMe { it["photo_ids"] = ids + photoId }
    }
    return mapOf("photo_ids" to photoIds(me))
}

private fun Call.deletePhoto(): Any {
    val photoId = string("photo_id")
    val ids = photoIds(me)
    if (photoId !in ids) throw fail(Code.NOT_FOUND, "No such photo.")
    updateMe { it["photo_ids"] = ids - photoId }
    photo(uid, photoId).delete()
    return mapOf("photo_ids" to ids - photoId)
}

private fun Call.setLocation(): Any {
    val lat = double("lat")
    val lng = double("lng")
    if (lat !in -90.0..90.0 || lng !in -180.0..180.0) throw invalid("That location is off the map.")
    val tz = optInt("tz_offset_minutes")
    updateMe {
        it["location"] = GeoPoint(lat, lng)
        if (tz != null) it["tz_offset_minutes"] = tz
    }
    return mapOf("lat" to lat, "lng" to lng)
}

/** Confirms the profile once every onboarding step is saved. */
private fun Call.confirmOnboarding(): Any {
    val user = me
    val missing = listOfNotNull(
        "terms".takeIf { user["tos_version"] == null },
        "birthdate".takeIf { user["birthdate"] == null },
        "name".takeIf { user["name"] == null },
        "bio".takeIf { user["bio"] == null },
        "preferences".takeIf { user["prefs"] == null },
        "photos".takeIf { photoIds(user).size < 3 },
        "location".takeIf { user["location"] !is GeoPoint },
    )
    if (missing.isNotEmpty()) throw fail(Code.FAILED_PRECONDITION, "Still to do: ${missing.joinToString()}.")
    updateMe { it["onboarding_confirmed"] = true }
    return mapOf("onboarding_confirmed" to true)
}

private fun Call.setDevMode(): Any {
    val enable = bool("enable")
    updateMe { it["dev_mode_instant_ai"] = enable }
    return mapOf("dev_mode_instant_ai" to enable)
}

private fun Call.tokens() = (me["fcm_tokens"] as? List<*>).orEmpty().filterIsInstance<String>()

private fun Call.registerFcmToken(): Any {
    val token = string("token")
    val tokens = tokens() - token + token
    updateMe { it["fcm_tokens"] = tokens }
    return mapOf("token_count" to tokens.size)
}

private fun Call.unregisterFcmToken(): Any {
    val tokens = tokens() - string("token")
    updateMe { it["fcm_tokens"] = tokens }
    return mapOf("token_count" to tokens.size)
}

/** Removes the user's document (with its sub-collections), photos, threads and matches. */
private fun Call.deleteAccount(): Any {
    photoIds(me).forEach { photo(uid, it).delete() }
    val threadIds = db.children("thread_initiators").filter { it.get("uid") == uid }.map { it.id } +
        db.children("threads").filter { it.get("recipient_uid") == uid }.map { it.id }
    threadIds.forEach { id ->
        db.delete("threads/$id", withSubcollections = true)
        db.delete("thread_initiators/$id")
        db.delete("matches/$id")
    }
    db.delete(userPath(uid), withSubcollections = true)
    return mapOf("deleted_uid" to uid, "deleted_threads" to threadIds.size)
}

private fun Call.reportContent(): Any {
    val report = mapOf(
        "reporter_uid" to uid,
        "target_type" to string("target_type"),
        "target_id" to string("target_id"),
        "target_uid" to optString("target_uid"),
        "thread_id" to optString("thread_id"),
        "category" to string("category"),
        "note" to optString("note"),
        "created_at" to Backend.now(),
    ).filterValues { it != null }
    val id = newId()
    db.put("reports/$id", report)
    return mapOf("report_id" to id)
}

private fun Call.blockUser(): Any {
    val target = string("target_uid")
    if (target == uid) throw invalid("You can't block yourself.")
    val blocked = blockedBy(me) - target + target
    updateMe { it["blocked_uids"] = blocked }
    return mapOf("blocked_uids" to blocked)
}

private fun Call.unblockUser(): Any {
    val blocked = blockedBy(me) - string("target_uid")
    updateMe { it["blocked_uids"] = blocked }
    return mapOf("blocked_uids" to blocked)
}
