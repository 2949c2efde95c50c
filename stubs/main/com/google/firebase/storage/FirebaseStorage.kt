// Stand-in for Firebase Storage (com.google.firebase.storage), which no registry serves: only what
// the app calls. The bucket is the folder <data dir>/storage (see standInDataDir).
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.firebase.finishedTask
import com.google.firebase.standInDataDir
import java.io.File

class FirebaseStorage internal constructor() {
    val reference: StorageReference
        get() = StorageReference("")
}

class StorageReference internal constructor(private val path: String) {
    /** The last segment of the path. */
    val name: String
        get() = path.substringAfterLast('/')

    fun child(path: String): StorageReference =
        StorageReference(if (this.path.isEmpty()) path else "${this.path}/$path")

    /** Copies the stored file to [destination]; the task fails when there is no such file. */
    fun getFile(destination: File): Task<FileDownload> = finishedTask {
        // Copies before returning, whereas Firebase downloads in the background.
        File(standInDataDir, "storage/$path").copyTo(destination, overwrite = true)
        FileDownload(error = null)
    }
}

/** The result of getFile; [error] is null for a finished download. */
class FileDownload internal constructor(val error: Exception?)
