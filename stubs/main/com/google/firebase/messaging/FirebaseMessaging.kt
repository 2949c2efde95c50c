// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which no registry serves:
// only what the app calls. No message arrives from outside; a test can hand a RemoteMessage to
// the service's onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import androidx.collection.ArrayMap
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private var currentToken: String? = null

    /** A random token, made on first use and kept until deleteToken(). */
    val token: Task<String>
        get() = Tasks.forResult(synchronized(this) {
            // Firebase would also call onNewToken for a new token; nothing here does.
            currentToken ?: UUID.randomUUID().toString().also { currentToken = it }
        })

    fun deleteToken(): Task<Void> {
        synchronized(this) { currentToken = null }
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

/** [data] is held in an androidx ArrayMap. */
class RemoteMessage(data: Map<String, String>, val notification: Notification? = null) {
    val data: Map<String, String> = ArrayMap<String, String>(data.size).apply { putAll(data) }

    class Notification(val title: String? = null, val body: String? = null, val imageUrl: Uri? = null)
}
