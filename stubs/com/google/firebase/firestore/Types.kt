// Stand-in for Cloud Firestore's small types (see FirebaseFirestore.kt): GeoPoint, FieldPath,
// Source, EventListener, ListenerRegistration and FirebaseFirestoreException.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

data class GeoPoint(val latitude: Double, val longitude: Double)

class FieldPath private constructor() {
    companion object {
        private val DOCUMENT_ID = FieldPath()

        @JvmStatic
        fun documentId(): FieldPath = DOCUMENT_ID
    }
}

enum class Source { SERVER, CACHE }

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

/** A listener's error; the in-memory store raises none. */
class FirebaseFirestoreException(message: String) : FirebaseException(message)
