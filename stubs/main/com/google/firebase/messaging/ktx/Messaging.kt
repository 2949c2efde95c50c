// Stand-in for Firebase's messaging ktx extension (com.google.firebase.messaging.ktx), which no
// registry serves.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
