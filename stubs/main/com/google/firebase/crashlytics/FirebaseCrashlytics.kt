// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), which no registry serves:
// only what the app calls. Reports go to android.util.Log (tag FirebaseCrashlytics).
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
        Log.w("FirebaseCrashlytics", "recorded", throwable)
    }

    /**
     * Only String values, unlike Firebase's overloads.
     */
    fun setCustomKey(key: String, value: String) {
        Log.i("FirebaseCrashlytics", "$key = $value")
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
