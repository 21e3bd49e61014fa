// Stand-in for Cloud Storage for Firebase (a server that can't be had): objects are files under
// the app's filesDir, per Application; download URLs are file Uris.
package com.google.firebase.storage

import java.io.File
import standins.PerApp

class FirebaseStorage private constructor(internal val root: File) {

    /** The bucket's root. */
    val reference: StorageReference get() = StorageReference(this, "")

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseStorage = PerApp.get("FirebaseStorage") {
            FirebaseStorage(File(PerApp.application.filesDir, "firebase-storage"))
        }
    }
}
