// Stand-in for Firebase's FirebaseApp (com.google.firebase), which no registry serves: only what
// the app calls, written from its callers. It also names the folder the stand-in database and
// storage read their data from.
package com.google.firebase

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File

class FirebaseApp private constructor() {
    companion object {
        /**
         * The context is ignored; Firebase returns null when no options are found.
         */
        private val instance = FirebaseApp()

        /** Nothing to set up: the stand-ins need no configuration. */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp = instance
    }
}

/**
 * The stand-in data folder: system property `mymirka.firebase.dir`, by default stubs/data/firebase
 * (relative to the working directory). Database files are under database/, storage under storage/.
 */
internal val standInDataDir: File
    get() = File(System.getProperty("mymirka.firebase.dir") ?: "stubs/data/firebase")

/** A task already finished with what [block] returns, or failed with what it throws. */
internal fun <T> finishedTask(block: () -> T): Task<T> =
    try {
        Tasks.forResult(block())
    } catch (e: Exception) {
        Tasks.forException(e)
    }
