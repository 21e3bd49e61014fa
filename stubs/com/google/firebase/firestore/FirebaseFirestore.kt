// Stand-in for Cloud Firestore (not served for this build, and its server can't be had): a small
// working in-memory document store, one per Application, with live listeners on the main thread.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.firebase.Timestamp
import java.util.Date
import java.util.TreeMap
import standins.PerApp

class FirebaseFirestore private constructor() {

    internal val store = Store()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseFirestore = PerApp.get("FirebaseFirestore") { FirebaseFirestore() }
    }
}

/**
 * The documents by full path ("users/u1/thread_reads/t1"). Stored maps are never changed in
 * place, so a snapshot keeps what it saw. Listeners are checked after each outermost [batch] and
 * hear a new snapshot only when their result changed.
 */
internal class Store {
    private val docs = TreeMap<String, Map<String, Any?>>()
    private val watches = ArrayList<Watch<*>>()
    private val main = Handler(Looper.getMainLooper())
    private var depth = 0

    private inner class Watch<T>(
        val read: () -> T,
        val signature: (T) -> Any?,
        val listener: EventListener<T>,
    ) : ListenerRegistration {
        private var last: Any? = this
        @Volatile private var active = true

        fun check() {
            val snapshot = read()
            val now = signature(snapshot)
            if (now == last) return
            last = now
            main.post { if (active) listener.onEvent(snapshot, null) }
        }

        override fun remove() {
            active = false
            synchronized(this@Store) { watches.remove(this) }
        }
    }

    /** Runs [block] as one change: listeners hear its result once, after it. */
    fun <T> batch(block: () -> T): T = synchronized(this) {
        depth++
        try {
            block()
        } finally {
            if (--depth == 0) watches.toList().forEach { it.check() }
        }
    }

    fun doc(path: String): Map<String, Any?>? = synchronized(this) { docs[path] }

    /** The documents directly in [collectionPath], by id. */
    fun children(collectionPath: String): List<DocumentSnapshot> = synchronized(this) {
        docs.subMap("$collectionPath/", "$collectionPath/\uffff")
            .filterKeys { it.indexOf('/', collectionPath.length + 1) < 0 }
            .map { (path, data) -> DocumentSnapshot(path.substringAfterLast('/'), data) }
    }

    fun put(path: String, data: Map<String, Any?>) = batch { docs[path] = normalize(data) }

    /** Changes a copy of the document (empty when missing) and stores it. */
    fun update(path: String, change: (MutableMap<String, Any?>) -> Unit) = batch {
        put(path, LinkedHashMap(docs[path].orEmpty()).also(change))
    }

    /** Deletes the document and, with [withSubcollections], every document below it. */
    fun delete(path: String, withSubcollections: Boolean = false) = batch {
        docs.remove(path)
        if (withSubcollections) docs.subMap("$path/", "$path/\uffff").clear()
    }

    fun <T> watch(read: () -> T, signature: (T) -> Any?, listener: EventListener<T>): ListenerRegistration =
        synchronized(this) { Watch(read, signature, listener).also { watches += it; it.check() } }

    @Suppress("UNCHECKED_CAST")
    private fun <T> normalize(value: T): T = when (value) {
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Float -> value.toDouble()
        is Date -> Timestamp(value)
        is Map<*, *> -> LinkedHashMap<String, Any?>().apply {
            value.forEach { (k, v) -> put(k as String, normalize(v)) }
        }
        is List<*> -> value.map { normalize(it) }
        null, is String, is Boolean, is Long, is Double, is Timestamp, is GeoPoint -> value
        else -> throw IllegalArgumentException("Unsupported value type: ${value::class.java.name}")
    } as T
}
