// Stand-in for Firebase's database ktx extensions (com.google.firebase.database.ktx), which no
// registry serves.
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase
import java.net.URI

/** Reads database/default.json. */
val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase("default")

/** Reads database/<host of url>.json. */
fun Firebase.database(url: String): FirebaseDatabase = FirebaseDatabase(URI(url).host)
