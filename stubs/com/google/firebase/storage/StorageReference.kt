// Stand-in for Cloud Storage for Firebase's object reference (see FirebaseStorage.kt).
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException
import standins.PerApp

class StorageReference internal constructor(
    private val storage: FirebaseStorage,
    /** Slash-separated path from the bucket's root, "" for the root. */
    private val path: String,
) {
    private val file get() = File(storage.root, path)

    fun child(pathString: String): StorageReference =
        StorageReference(storage, "$path/$pathString".split('/').filter(String::isNotEmpty).joinToString("/"))

    /** Reads the bytes of [uri] through the ContentResolver and keeps them as this object. */
    fun putFile(uri: Uri): Task<StorageReference> = task {
        val bytes = PerApp.application.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw FileNotFoundException("Cannot read $uri")
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        this
    }

    /** Fails when there is no object here. */
    fun delete(): Task<Void?> = task {
        if (!file.delete()) throw FileNotFoundException("Object does not exist at location: $path")
        null
    }

    /** A file Uri of the object; fails when there is no object here. */
    val downloadUrl: Task<Uri>
        get() = task {
            if (!file.isFile) throw FileNotFoundException("Object does not exist at location: $path")
            Uri.fromFile(file)
        }

    private fun <T> task(work: () -> T): Task<T> =
        try {
            Tasks.forResult(work())
        } catch (e: Exception) {
            Tasks.forException(e)
        }
}
