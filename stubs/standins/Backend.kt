// Stand-in for the app's Cloud Functions backend (its server code is no part of this project):
// one handler per callable the app names (ProfileCallables.kt, ThreadCallables.kt), run as the
// signed-in user of the auth stand-in, each doing its plain effect on the Firestore stand-in.
package standins

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Store
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.functions.FirebaseFunctionsException.Code

internal object Backend {
    private val callables: Map<String, Call.() -> Any?> = profileCallables + threadCallables
    private var lastMicros = 0L

    /** Runs callable [name] with [data] (a map, or null) and gives its result data. */
    fun call(name: String, data: Any?): Any? {
        val callable = callables[name] ?: throw fail(Code.NOT_FOUND, "No function named $name")
        val uid = FirebaseAuth.getInstance().currentUser?.uid
            ?: throw fail(Code.UNAUTHENTICATED, "Sign in first")
        val db = FirebaseFirestore.getInstance().store
        // One batch: listeners hear a callable's writes together, after it.
        return db.batch { Call(uid, data as? Map<*, *> ?: emptyMap<Any, Any>(), db).callable() }
    }

    /** Server time; strictly increasing, so documents written in one call keep their order. */
    @Synchronized
    fun now(): Timestamp {
        lastMicros = maxOf(System.currentTimeMillis() * 1000, lastMicros + 1)
        return Timestamp(lastMicros / 1_000_000, (lastMicros % 1_000_000 * 1000).toInt())
    }
}

/** One call: the caller, the input and the database. */
internal class Call(val uid: String, private val data: Map<*, *>, val db: Store) {
    /** The caller's user document (empty when there is none). */
    val me: Map<String, Any?> get() = db.doc(userPath(uid)).orEmpty()

    fun string(key: String): String = optString(key) ?: throw invalid("$key is required")

    /** The trimmed string, null when absent or blank. */
    fun optString(key: String): String? = (data[key] as? String)?.trim()?.ifEmpty { null }

    fun int(key: String): Int = optInt(key) ?: throw invalid("$key must be a whole number")

    fun optInt(key: String): Int? = (data[key] as? Number)?.takeIf { it.toDouble() % 1 == 0.0 }?.toInt()

    fun double(key: String): Double = (data[key] as? Number)?.toDouble() ?: throw invalid("$key must be a number")

    fun bool(key: String): Boolean = data[key] as? Boolean ?: throw invalid("$key must be true or false")

    fun strings(key: String): List<String> =
        (data[key] as? List<*>)?.map { it as? String ?: throw invalid("$key must hold strings") }
            ?: throw invalid("$key must be a list")

    fun updateMe(change: (MutableMap<String, Any?>) -> Unit) = db.update(userPath(uid), change)
}

internal fun fail(code: Code, message: String) = FirebaseFunctionsException(message, code)

internal fun invalid(message: String) = fail(Code.INVALID_ARGUMENT, message)

internal fun userPath(uid: String) = "users/$uid"

internal fun photoIds(user: Map<String, Any?>?): List<String> =
    (user?.get("photo_ids") as? List<*>).orEmpty().filterIsInstance<String>()

internal fun blockedBy(user: Map<String, Any?>?): List<String> =
    (user?.get("blocked_uids") as? List<*>).orEmpty().filterIsInstance<String>()

/** A new document id, as Firestore makes them: 20 letters and digits. */
internal fun newId(): String {
    val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
    return (1..20).map { chars.random() }.joinToString("")
}
