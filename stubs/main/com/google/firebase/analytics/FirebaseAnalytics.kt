// Stand-in for Firebase Analytics (com.google.firebase.analytics), which no registry serves: only
// what the app calls. Events go to android.util.Log (tag FirebaseAnalytics).
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name $params")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        /**
         * Unlike Firebase, takes no Context.
         */
        @JvmStatic
        fun getInstance(): FirebaseAnalytics = instance
    }
}
