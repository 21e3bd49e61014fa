// Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth.kt).
package com.google.firebase.auth

import android.net.Uri

class FirebaseUser internal constructor(
    val uid: String,
    val displayName: String?,
    val email: String?,
    val photoUrl: Uri?,
)
