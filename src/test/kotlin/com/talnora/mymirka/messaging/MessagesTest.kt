/*
 * Tests push messaging against the host server: subscribing from Home's banner, showing a received
 * push as a notification, and the error shown when the config's password differs from the
 * server's. The top-level await, has and storeTool helpers are shared with other test packages.
 * await drives Robolectric's paused main looper in fake time while IO coroutines catch up in real
 * time. MessagingService instances are built directly with Robolectric and handed tokens and
 * messages, as Firebase would do.
 */
package com.talnora.mymirka.messaging

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.talnora.mymirka.App
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.host.Host
import com.talnora.mymirka.models.Consent
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.messaging.MessagingService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Waits (bounded) for [condition], advancing the main looper while IO coroutines run in real time. */
fun AndroidComposeTestRule<*, *>.await(condition: () -> Boolean) = waitUntil(15_000) {
    // Each poll runs 100 ms of queued main-looper work, then sleeps 20 ms of real time for
    // background threads; waitUntil throws after 15 s of real time.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20); condition()
}

/**
 * True when at least one node in the merged tree has this text; it does not wait.
 */
fun AndroidComposeTestRule<*, *>.has(text: String) = onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty()

/** A stored tool, so Home shows its content with the subscribe banner. */
fun AndroidComposeTestRule<*, *>.storeTool(device: Device = Device("DEROS 202370101001", "00:11:22:33:44:55", serialNumber = "202370101001", firmwareVersion = "2.40", rawModel = "DEROS")) =
    runBlocking { (activity.application as App).serviceLocator.provideMyToolsDao().add(device) }

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun subscribeBannerSubscribesWithTokenAndLanguage() {
        compose.storeTool()
        compose.await { compose.has("SUBSCRIBE") }
        // A token rotated before the user agreed to messages is not sent
        compose.await { (compose.activity.application as App).serviceLocator.provideConfigManager().isReady.value }
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("rotated-before-consent")
        compose.onNodeWithText("SUBSCRIBE").performClick()
        compose.await { !compose.has("SUBSCRIBE") }
        // Exactly one subscription was sent, and it carries the current Firebase token rather than
        // the rotated one.
        val subscription = host.server.subscriptions.single()
        assertEquals(FirebaseMessaging.getInstance().token.result, subscription.token)
        // The language follows the test's default English locale.
        assertEquals("en", subscription.language)
        assertEquals(Consent.GRANTED, (compose.activity.application as App).serviceLocator.provideUserPreferences().messagesConsent)
    }

    @Test
    fun pushShowsNotificationAndItsTapOpensTheLink() {
        val app = compose.activity.application
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Spring offer", "body" to "20% off pads", "offer" to """{"target":"https://shop.example/pads"}""")))
        // A second of fake time passes between the two pushes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Summer offer", "body" to "10% off discs", "offer" to """{"target":"https://shop.example/discs"}""")))

        // Both notifications stay posted, and the older one is picked by its title.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.first { shadowOf(it).contentTitle == "Spring offer" }
        // The user taps the older one: Android starts MainActivity with that notification's intent
        val tap = shadowOf(notification.contentIntent).savedIntent
        // A new MainActivity is built with the tap intent, as Android would start it.
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        var opened: Intent? = null
        // nextStartedActivity removes each intent it returns, so the first VIEW intent found is
        // kept in opened and not lost on a later poll.
        compose.await { opened = opened ?: shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }; opened != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        // The link opened is the older notification's, not the newer one's.
        assertEquals("https://shop.example/pads", opened!!.dataString)
    }
}

/** The Firebase stand-in's config holds another password than the server's. */
@RunWith(RobolectricTestRunner::class)
class MessagesErrorTest {
    @get:Rule(order = 0)
    val host = Host()

    /**
     * Ordered between host and compose, so the altered config directory and the system property
     * exist before MainActivity starts and are cleared after it closes.
     */
    @get:Rule(order = 1)
    val config = object : TemporaryFolder() {
        override fun before() {
            super.before()
            // Copies the whole config tree, so the password is the only difference from what the
            // server expects.
            File("stubs/data/firebase").copyRecursively(root)
            File(root, "database/default.json").run { writeText(readText().replace("standin-pw", "wrong-pw")) }
            System.setProperty("mymirka.firebase.dir", root.path)
        }
        override fun after() {
            System.clearProperty("mymirka.firebase.dir")
            super.after()
        }
    }

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun wrongPasswordShowsTheMessagesError() {
        compose.storeTool()
        compose.await { compose.has("SUBSCRIBE") }
        compose.onNodeWithText("SUBSCRIBE").performClick()
        compose.await { compose.has("Failed to update the message subscription.") }
        // The server never recorded an authorization.
        assertEquals(0, host.server.authorizations.get())
        // Consent stays unanswered after the failed subscription.
        assertEquals(Consent.NOT_ANSWERED, (compose.activity.application as App).serviceLocator.provideUserPreferences().messagesConsent)
    }
}
