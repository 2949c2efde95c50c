// Stand-in for Firebase's crashlytics ktx extensions (com.google.firebase.crashlytics.ktx), which
// no registry serves.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

fun FirebaseCrashlytics.setCustomKeys(block: KeyValueBuilder.() -> Unit) = KeyValueBuilder(this).block()

/** Sets each key given to it on [crashlytics]. */
class KeyValueBuilder(private val crashlytics: FirebaseCrashlytics) {
    fun key(key: String, value: String) = crashlytics.setCustomKey(key, value)
}
