// Stand-in for Cloud Firestore's DocumentSnapshot and QuerySnapshot (see FirebaseFirestore.kt).
package com.google.firebase.firestore

import com.google.firebase.Timestamp

class DocumentSnapshot internal constructor(
    val id: String,
    /** The fields, null when the document does not exist. */
    val data: Map<String, Any?>?,
) {
    fun exists(): Boolean = data != null

    fun get(field: String): Any? = data?.get(field)

    fun getString(field: String): String? = get(field) as String?

    fun getBoolean(field: String): Boolean? = get(field) as Boolean?

    fun getTimestamp(field: String): Timestamp? = get(field) as Timestamp?
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)
