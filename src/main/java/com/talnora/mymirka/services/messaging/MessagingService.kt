/*
 * Turns incoming push messages into system notifications and passes new push tokens to the
 * messaging manager. onCreate gets both managers from the app's service locator and registers the
 * notification channel. onMessageReceived reads the title, body and image from the message,
 * downloads the image if there is one, and posts a notification whose tap opens MainActivity with
 * the message's data as extras. The channel id string in onCreate must match the one the
 * notification builder uses.
 */
package com.talnora.mymirka.services.messaging

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.SystemClock
import androidx.collection.ArrayMap
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talnora.mymirka.App
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.R
import com.talnora.mymirka.models.MessageData
import java.net.URL

class MessagingService : FirebaseMessagingService() {

    /**
     * Set in onCreate and used by onMessageReceived to register the channel and post
     * notifications.
     */
    private lateinit var notificationManager: NotificationManager
    private lateinit var messagingManager: MessagingManager

    override fun onCreate() {
        super.onCreate()

        val serviceLocator = (application as App).serviceLocator

        notificationManager = serviceLocator.provideNotificationManager()
        messagingManager = serviceLocator.provideMessagingManager()

        // Registering a channel whose id already exists does nothing, so re-running this on each
        // service creation is harmless.
        val channel = NotificationChannel(
            resources.getString(R.string.communication_notification_channel_id),
            resources.getString(R.string.communication_notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )

        notificationManager.createNotificationChannel(channel)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        messagingManager.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // The data map is copied into an ArrayMap<String, Any> because that is the type
        // MessageData.fromMap takes.
        val messageData = MessageData.fromMap(ArrayMap<String, Any>().apply { putAll(message.data) })

        // A field in the message's notification part is used when present; the matching field from
        // the data part is the fallback.
        val title = message.notification?.title ?: messageData.title
        val body = message.notification?.body ?: messageData.body
        val imageUrl = message.notification?.imageUrl?.toString() ?: messageData.imageUrl
        var bitmap: Bitmap? = null

        // The download blocks the current call until it finishes. Any error, such as a malformed
        // URL, a network failure or bad image data, leaves bitmap null, and the notification is
        // then posted without a picture.
        try {
            imageUrl?.let {
                bitmap = URL(it).openStream().use { stream -> BitmapFactory.decodeStream(stream) }
            }
        } catch (e: Exception) {
            bitmap = null
        }

        // Each data entry becomes a string extra so MainActivity gets the raw message data when
        // the notification is tapped.
        val bundle = Bundle()
        message.data.forEach {
            bundle.putString(it.key, it.value)
        }

        val intent = Intent(this, MainActivity::class.java).also {
            it.action = Intent.ACTION_VIEW
            it.putExtras(bundle)
        }

        // Each notification gets its own request code, so its PendingIntent keeps its own message's
        // extras.
        val pendingIntent = PendingIntent.getActivity(
            this,
            SystemClock.uptimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Auto-cancel removes the notification once it is tapped.
        val notification = Notification.Builder(
            this,
            resources.getString(R.string.communication_notification_channel_id)
        )
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(getColor(R.color.yellow))
            .setShowWhen(true)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)

        // The bitmap becomes the large icon in the collapsed view and the big picture when
        // expanded. bigLargeIcon(null) hides the large icon in the expanded view, and the cast
        // picks the Bitmap overload.
        bitmap?.let {
            notification.setLargeIcon(it)
            notification.setStyle(
                Notification.BigPictureStyle()
                    .bigPicture(it)
                    .bigLargeIcon(null as Bitmap?)
                    .setSummaryText(body)
            )
        }

        // The id comes from uptime, so a new message posts a separate notification instead of
        // replacing the previous one.
        notificationManager.notify(SystemClock.uptimeMillis().toInt(), notification.build())
    }
}
