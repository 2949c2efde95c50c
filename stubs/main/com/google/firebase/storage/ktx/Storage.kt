// Stand-in for Firebase's storage ktx extension (com.google.firebase.storage.ktx), which no
// registry serves.
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage()
