// Stand-in for the Firebase Realtime Database (com.google.firebase.database), which no registry
// serves: only what the app calls. A database is the JSON file <data dir>/database/<name>.json
// (see standInDataDir), read whole on each get().
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.firebase.finishedTask
import com.google.firebase.standInDataDir
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/** [name] is "default" for Firebase.database, else the host of the database URL. */
class FirebaseDatabase internal constructor(private val name: String) {
    val reference: DatabaseReference
        get() = DatabaseReference(File(standInDataDir, "database/$name.json"))

    /** Nothing is cached by the stand-in. */
    fun setPersistenceEnabled(enabled: Boolean) {}
}

class DatabaseReference internal constructor(private val file: File) {
    /** Fails when the file is missing or is not JSON. */
    fun get(): Task<DataSnapshot> = finishedTask {
        // Firebase gives a snapshot with a null value for an empty location, instead of failing.
        DataSnapshot(toPlain(JSONTokener(file.readText()).nextValue()))
    }
}

/** [value] is the plain tree: HashMap, ArrayList, Long, Double, String, Boolean or null. */
class DataSnapshot internal constructor(val value: Any?)

private fun toPlain(v: Any?): Any? = when (v) {
    is JSONObject -> v.keys().asSequence().associateWithTo(HashMap<String, Any?>()) { toPlain(v.get(it)) }
    is JSONArray -> (0 until v.length()).mapTo(ArrayList<Any?>()) { toPlain(v.get(it)) }
    is Int -> v.toLong()
    JSONObject.NULL -> null
    else -> v
}
