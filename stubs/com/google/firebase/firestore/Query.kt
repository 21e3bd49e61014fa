// Stand-in for Cloud Firestore's Query and CollectionReference (see FirebaseFirestore.kt): the
// filters and orderings the app uses, evaluated over the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(DocumentSnapshot) -> Boolean> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun where(filter: (DocumentSnapshot) -> Boolean) = Query(firestore, path, filters + filter, orders)

    /**
     * A null value also matches documents lacking the field; Firestore's null equality matches
     * only stored nulls.
     */
    fun whereEqualTo(field: String, value: Any?): Query = where { sameValue(it.get(field), value) }

    fun whereArrayContains(field: String, value: Any): Query =
        where { doc -> (doc.get(field) as? List<*>)?.any { sameValue(it, value) } == true }

    /** Only [FieldPath.documentId] is used by the app: documents whose id is one of [values]. */
    fun whereIn(fieldPath: FieldPath, values: List<Any>): Query {
        // Other fields throw here, unlike Firestore's whereIn; ids match only as strings, never as
        // DocumentReference.
        require(fieldPath === FieldPath.documentId()) { "Only FieldPath.documentId() is supported" }
        return where { it.id in values }
    }

    /** Documents lacking [field] drop out, as in Firestore; ties go by document id. */
    fun orderBy(field: String, direction: Direction): Query {
        val hasField: (DocumentSnapshot) -> Boolean = { it.get(field) != null }
        return Query(firestore, path, filters + hasField, orders + (field to direction))
    }

    fun get(): Task<QuerySnapshot> = Tasks.forResult(results())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.store.watch(::results, { snap -> snap.documents.map { it.id to it.data } }, listener)

    private fun results(): QuerySnapshot {
        var comparator = Comparator<DocumentSnapshot> { _, _ -> 0 }
        for ((field, direction) in orders) {
            val byField = Comparator<DocumentSnapshot> { a, b -> compareFieldValues(a.get(field), b.get(field)) }
            comparator = comparator.then(if (direction == Direction.ASCENDING) byField else byField.reversed())
        }
        val byId = compareBy<DocumentSnapshot> { it.id }
        comparator = comparator.then(if (orders.lastOrNull()?.second == Direction.DESCENDING) byId.reversed() else byId)
        return QuerySnapshot(firestore.store.children(path).filter { doc -> filters.all { it(doc) } }.sortedWith(comparator))
    }

    private companion object {
        fun sameValue(a: Any?, b: Any?): Boolean =
            if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

        /** Firestore's order of types, then the values within a type. */
        fun compareFieldValues(a: Any?, b: Any?): Int {
            // Lists and maps rank 0 beside null and tie, unlike Firestore, which orders them after
            // geopoints.
            val rank = { v: Any? ->
                when (v) { is Boolean -> 1; is Number -> 2; is Timestamp -> 3; is String -> 4; is GeoPoint -> 5; else -> 0 }
            }
            if (rank(a) != rank(b)) return rank(a).compareTo(rank(b))
            return when (a) {
                is Boolean -> a.compareTo(b as Boolean)
                is Number -> a.toDouble().compareTo((b as Number).toDouble())
                is Timestamp -> a.compareTo(b as Timestamp)
                is String -> a.compareTo(b as String)
                is GeoPoint -> compareBy<GeoPoint>({ it.latitude }, { it.longitude }).compare(a, b as GeoPoint)
                else -> 0
            }
        }
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$path/$documentPath")
}
