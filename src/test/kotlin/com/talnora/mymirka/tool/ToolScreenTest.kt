package com.talnora.mymirka.tool

import android.Manifest
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.platform.app.InstrumentationRegistry
import com.talnora.mymirka.App
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.host.Host
import com.talnora.mymirka.host.StandInTool
import com.talnora.mymirka.host.StandInTools
import com.talnora.mymirka.models.Device
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The tool screen, from Home: connect, live readings, disconnect, the notification, errors. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ToolScreenTest {
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val texts get() = Host.texts(compose)

    /** Advances the main looper (Nordic's delays) while IO coroutines run, until [done] or a timeout. */
    private fun until(seconds: Long = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; the screen shows $texts" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** A stand-in DEROS near the phone, stored in My tools, opened from Home and its connect FAB pressed. */
    private fun openTool(secret: String = Host.secret("D")): StandInTool {
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val tool = StandInTool(name = "DEROS 202370101001", model = "DEROS", secret = secret)
        StandInTools.placeNearby(host.context, tool)
        runBlocking { (host.context as App).serviceLocator.provideMyToolsDao().add(Device(tool.name, tool.address)) }
        until { tool.name in texts }
        compose.onNodeWithText(tool.name).performClick()
        until { "Connect" in texts }
        compose.onNodeWithText("Connect").performClick()
        return tool
    }

    @Test
    fun connectShowsLiveReadingsAndDisconnectReturnsToNotConnected() {
        val tool = openTool()
        until { "Connected" in texts && "85 %" in texts && "Charge cycles" in texts }
        assertTrue(texts.toString(), texts.any { it.matches(Regex("\\d{4} rpm")) } && "Normal" in texts && "93 %" in texts)
        tool.running = false
        tool.usageSeconds = 7260
        until { "0 rpm" in texts && "2 h 1 m 0 s " in texts }
        click("Disconnect")
        until { "Not connected" in texts && "Connect" in texts }
        assertFalse(tool.unlocked)
    }

    @Test
    fun notificationOpensTheToolAndItsDisconnectActionDisconnects() {
        val tool = openTool()
        until { "Connected" in texts }
        compose.activity.onBackPressedDispatcher.let { compose.runOnUiThread { it.onBackPressed() } }
        val notification = shadowOf(host.context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val open = shadowOf(notification.contentIntent).savedIntent
        compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, open) }
        until { "Disconnect" in texts && tool.name in texts }
        until { texts.any { it.endsWith(" rpm") } }
        assertEquals("Disconnect", notification.actions.single().title)
        notification.actions.single().actionIntent.send()
        until { "Not connected" in texts && "Connect" in texts }
    }

    @Test
    fun wrongSecretNeverConnectsAndTheThirdFailureOpensTroubleshooting() {
        val tool = openTool(secret = "not the secret")
        until { "Failed to connect to the tool." in texts && "Not connected" in texts }
        assertTrue(texts.toString(), "Connected" !in texts && tool.unlockAttempts == 1)
        compose.onNodeWithText("Connect").performClick()
        until { tool.unlockAttempts == 2 && "Not connected" in texts }
        compose.onNodeWithText("Connect").performClick()
        until { "Select your tool type" in texts }
        assertEquals(3, tool.unlockAttempts)
    }

    @Test
    fun detailsTabAndInfoDialogs() {
        openTool()
        until { "Connected" in texts && "Charge cycles" in texts && "Battery level" in texts }
        for (title in listOf("Current speed", "Current vibration", "Usage time", "Battery health", "Charge cycles", "Battery level")) {
            click(title)
            until { "OK" in texts }
            assertTrue(title, texts.count { it == title } == 2)
            click("OK")
        }
        click("Settings")
        for (title in listOf("RPM lock", "Auto stop", "Bluetooth")) {
            until { title in texts }
            compose.onAllNodesWithText(title).onLast().performClick()
            until { "OK" in texts }
            click("OK")
        }
        click("Details")
        until { "DEROS 650CV" in texts }
        assertTrue(texts.toString(), "202370101001" in texts && "3.10" in texts)
    }
}
