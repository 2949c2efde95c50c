/*
 * Exercises a tool's screen against a StandInTool placed near the phone: connecting, live
 * readings, the connection notification, renaming, removing, tool settings and refused writes.
 * openTool grants the Bluetooth permissions, places the tool nearby, stores it in My tools, opens
 * it from Home and presses Connect. Tests then poll with until, reading the screen through
 * Host.texts and the StandInTool's fields to see what reached the tool. Top-bar buttons are found
 * by their position. The host rule runs before the compose rule, so the tools and server are ready
 * before MainActivity starts.
 */
package com.talnora.mymirka.tool

import android.Manifest
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.test.platform.app.InstrumentationRegistry
import com.talnora.mymirka.App
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.host.Host
import com.talnora.mymirka.host.StandInTool
import com.talnora.mymirka.host.StandInTools
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.ns.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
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

    /**
     * Read again on every access, so each check sees the current screen.
     */
    private val texts get() = Host.texts(compose)

    /** Advances the main looper (Nordic's delays) while IO coroutines run, until [done] or a timeout. */
    private fun until(seconds: Long = 30, done: () -> Boolean) {
        // With the default 30 s, polling fails 30 000 ms of real time after the call.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            // The failure message lists the screen's texts, so a timeout shows where the flow
            // stopped.
            check(System.currentTimeMillis() < end) { "timed out; the screen shows $texts" }
            // Each pass runs 20 ms of fake main-looper time, then sleeps 10 ms of real time for IO
            // threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * The host's context must be the App for this cast.
     */
    private val locator get() = (host.context as App).serviceLocator

    /** The top bar's icon buttons: back, rename, remove. */
    private fun topBarButton(i: Int) = compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("in the top bar") { it.boundsInRoot.bottom < 200f })[i]

    /** Stores [device] in My tools and opens it from Home. */
    private fun open(device: Device) {
        // Stored through the DAO, so Home lists it without a scan.
        runBlocking { locator.provideMyToolsDao().add(device) }
        until { device.name in texts }
        compose.onNodeWithText(device.name).performClick()
        // The Connect button shows that the tool screen is open.
        until { "Connect" in texts }
    }

    /** A stand-in DEROS near the phone, stored in My tools, opened from Home and its connect FAB pressed. */
    private fun openTool(secret: String = Host.secret("D")): StandInTool {
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        // Only the secret varies between callers; the wrong-secret test passes one the tool does
        // not accept.
        val tool = StandInTool(name = "DEROS 202370101001", model = "DEROS", secret = secret)
        StandInTools.placeNearby(host.context, tool)
        open(Device(tool.name, tool.address))
        compose.onNodeWithText("Connect").performClick()
        return tool
    }

    /** Connected, its Bluetooth mode restored and its settings read (the battery level shows last). */
    private fun connectedTool() = openTool().also { until { "Battery level" in texts && it.bluetoothAlwaysOn != null } }

    /** Renames through the top bar's dialog; its focused field blinks for ever, so the clock is driven by hand meanwhile. */
    private fun rename(name: String) {
        // With automatic advance the blinking cursor never lets the clock settle, so time is
        // stepped by hand.
        compose.mainClock.autoAdvance = false
        // Each step advances one frame and then runs the main-looper work that frame queued.
        val frames = { n: Int -> repeat(n) { compose.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idle() } }
        try {
            topBarButton(1).performClick()
            frames(30)
            // An empty name is refused: OK is disabled.
            compose.onNode(hasSetTextAction()).performTextReplacement("")
            frames(5)
            compose.onNodeWithText("OK").assertIsNotEnabled()
            // Nor is it confirmed from the keyboard
            compose.onNode(hasSetTextAction()).performImeAction()
            frames(5)
            // This field is still found only if the IME action left the dialog open.
            compose.onNode(hasSetTextAction()).performTextReplacement(name)
            frames(5)
            // OK is enabled again once the name is not empty.
            click("OK")
            frames(30)
        } finally {
            // Restored even when a step above fails, so later waits in the test do not hang on a
            // stopped clock.
            compose.mainClock.autoAdvance = true
        }
    }

    /** Opens the Settings tab's sheet for RPM lock (0) or auto stop (1), turns it on and slides to [value]. */
    private fun setOnTheSheet(i: Int, title: String, value: Float) {
        // A tap while another sheet shows lands on its scrim and closes it: tap again.
        until { "$title is off" in texts || compose.onAllNodesWithText("Set")[i].performClick().let { false } }
        // The sheet's one toggle switches the feature on.
        compose.onNode(isToggleable()).performClick()
        until { "$title is on" in texts }
        // Sets the slider through its progress action, in the slider's own units: 6000 gives 6000
        // rpm and 10 gives 10 s in the tests below.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
    }

    @Test
    fun connectShowsLiveReadingsAndDisconnectReturnsToNotConnected() {
        val tool = openTool()
        // Waits for the first readings before checking the rest in one pass.
        until { "Connected" in texts && "85 %" in texts && "Charge cycles" in texts }
        // The speed must show as exactly four digits followed by rpm.
        assertTrue(texts.toString(), texts.any { it.matches(Regex("\\d{4} rpm")) } && "Normal" in texts && "93 %" in texts)
        // A collector that takes only the first reading ends the polling
        val control = locator.provideDeviceControlManager()
        val device = runBlocking { locator.provideMyToolsDao().read(tool.address)!! }
        // Runs on IO so it does not block the looper that until drives; each flow is collected for
        // its first value only.
        val firsts = CoroutineScope(Dispatchers.IO).async { control.readCurrentSpeed(device).first() to control.readCurrentUsageTime(device).first() }
        until { firsts.isCompleted }
        // From here on the tool reports no speed and 7260 s of use.
        tool.running = false
        tool.usageSeconds = 7260
        // 7260 s is 2 × 3600 + 60, shown as 2 h 1 m 0 s; the expected text ends in a space.
        until { "0 rpm" in texts && "2 h 1 m 0 s " in texts }
        click("Disconnect")
        until { "Not connected" in texts && "Connect" in texts }
        // After Disconnect the tool is locked again.
        assertFalse(tool.unlocked)
    }

    @Test
    fun notificationOpensTheToolAndItsDisconnectActionDisconnects() {
        val tool = openTool()
        until { "Connected" in texts }
        // Back leaves the tool screen while the connection stays up.
        compose.activity.onBackPressedDispatcher.let { compose.runOnUiThread { it.onBackPressed() } }
        // Exactly one notification must be posted for the one connected tool.
        val notification = shadowOf(host.context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val open = shadowOf(notification.contentIntent).savedIntent
        // The content intent is delivered to the running activity through onNewIntent.
        compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, open) }
        until { "Disconnect" in texts && tool.name in texts }
        // A speed reading shows that the reopened screen is live again.
        until { texts.any { it.endsWith(" rpm") } }
        assertEquals("Disconnect", notification.actions.single().title)
        // The action's PendingIntent is sent directly, as a tap on it would send it.
        notification.actions.single().actionIntent.send()
        until { "Not connected" in texts && "Connect" in texts }
        // A second tool's notification acts on that tool
        val second = StandInTool(name = "DEROS 202370101002", model = "DEROS", secret = Host.secret("D"), address = "D4:CA:6E:00:00:02")
        StandInTools.placeNearby(host.context, second)
        // Navigates the running activity back to Home to open the second tool.
        compose.runOnUiThread { compose.activity.navController!!.navigate("home") }
        open(Device(second.name, second.address))
        click("Connect")
        until { "Connected" in texts && texts.any { it.endsWith(" rpm") } }
        // The second tool's notification is told apart by its content text, the tool's name.
        val action = shadowOf(host.context.getSystemService(NotificationManager::class.java)).allNotifications
            .single { shadowOf(it).contentText == second.name }.actions.single().actionIntent
        // Intent here is the app's own class, not android.content.Intent; its EXTRA_DEVICE carries
        // the address the action acts on.
        assertEquals(second.address, shadowOf(action).savedIntent.getStringExtra(Intent.EXTRA_DEVICE))
        action.send()
        until { "Not connected" in texts && !second.unlocked }
    }

    @Test
    fun wrongSecretNeverConnectsAndTheThirdFailureOpensTroubleshooting() {
        val tool = openTool(secret = "not the secret")
        until { "Failed to connect to the tool." in texts && "Not connected" in texts }
        // Exactly one unlock attempt was made, and the screen never reported Connected.
        assertTrue(texts.toString(), "Connected" !in texts && tool.unlockAttempts == 1)
        compose.onNodeWithText("Connect").performClick()
        until { tool.unlockAttempts == 2 && "Not connected" in texts }
        compose.onNodeWithText("Connect").performClick()
        // The third failure leads to troubleshooting, which asks for the tool type.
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
            // An info dialog repeats its label as its title, so the text shows twice while the
            // dialog is open.
            assertTrue(title, texts.count { it == title } == 2)
            click("OK")
        }
        click("Settings")
        for (title in listOf("RPM lock", "Auto stop", "Bluetooth")) {
            until { title in texts }
            // onLast picks the last node with this label when more than one matches.
            compose.onAllNodesWithText(title).onLast().performClick()
            until { "OK" in texts }
            click("OK")
        }
        click("Details")
        until { "DEROS 1" in texts }
        // Details shows the model DEROS 1, the serial number and firmware 3.10.
        assertTrue(texts.toString(), "202370101001" in texts && "3.10" in texts)
    }

    @Test
    fun rpmLockAndAutoStopAreWrittenToTheToolReadBackAndShown() {
        val tool = connectedTool()
        click("Settings")
        setOnTheSheet(0, "RPM lock", 6000f)
        // The tool's fields show that the write reached it, and the text shows that the value was
        // read back.
        until { tool.fixedSpeedEnabled && tool.fixedSpeed == 6000 && "6000 rpm" in texts }
        setOnTheSheet(1, "Auto stop", 10f)
        // 10 s on the slider is expected as autoStopTime 320, that is 32 per second.
        until { tool.autoStopEnabled && tool.autoStopTime == 10 * 32 && "10 s" in texts }
    }

    @Test
    fun bluetoothModeIsStoredOnTheToolsRowAndRestoredOnConnect() {
        val tool = connectedTool()
        assertEquals(false, tool.bluetoothAlwaysOn)
        click("Settings")
        // The third Set button changes the Bluetooth mode.
        compose.onAllNodesWithText("Set")[2].performClick()
        until { tool.bluetoothAlwaysOn == true && "Always on" in texts }
        click("Disconnect")
        until { "Not connected" in texts && "Connect" in texts }
        // Clearing the tool's mode means the next connect must write it again from the stored row.
        tool.bluetoothAlwaysOn = null
        click("Connect")
        until { "Connected" in texts && tool.bluetoothAlwaysOn == true }
        // The stored row keeps isBluetoothEnabled true, the value the restore came from.
        assertTrue(runBlocking { locator.provideMyToolsDao().read(tool.address)!!.isBluetoothEnabled })
    }

    @Test
    fun renameChangesTheNameInMyToolsAndAnEmptyNameIsRefused() {
        val tool = connectedTool()
        rename("My DEROS")
        // Both the tool and the screen take the new name.
        until { tool.name == "My DEROS" && "My DEROS" in texts }
        click("Disconnect")
        until { "Not connected" in texts }
        // Back to Home, where the new name must be listed and the rename dialog gone.
        topBarButton(0).performClick()
        until { "My DEROS" in texts && "Rename tool" !in texts }
    }

    @Test
    fun removeEmptiesMyToolsWithTheToolsDoseHistory() {
        val tool = connectedTool()
        val doses = locator.provideAccumulatedVibrationDoseDao()
        // Waits until a dose is stored for the tool, so the removal has history to delete.
        until { runBlocking { doses.getLast(tool.address) } != null }
        click("Disconnect")
        until { "Not connected" in texts }
        // The third top-bar button removes the tool.
        topBarButton(2).performClick()
        until { "Remove tool?" in texts }
        click("OK")
        until { "No tools yet" in texts }
        // Both the tool and its doses are gone from the store.
        assertTrue(runBlocking { locator.provideMyToolsDao().readAll().isEmpty() && doses.getAll(tool.address).isEmpty() })
    }

    @Test
    fun aToolThatRefusesAWriteShowsTheFailedDialogs() {
        val tool = connectedTool()
        // From here on the tool refuses every write.
        tool.refusesWrites = true
        rename("My DEROS")
        until { "Failed to rename the tool" in texts }
        click("OK")
        click("Settings")
        compose.onAllNodesWithText("Set")[0].performClick()
        until { "RPM lock is off" in texts }
        compose.onNode(isToggleable()).performClick()
        until { "Failed to change the setting" in texts }
        // Neither refused write changed the tool.
        assertFalse(tool.fixedSpeedEnabled || tool.name == "My DEROS")
    }

    @Test
    fun rpmLockAndAutoStopShowOnlyForBatteryToolsFromFirmware213() {
        for ((i, parts) in listOf("BC-1" to "2.12", "HV-1" to "3.10").withIndex()) {
            // Addresses end in 10 and 11. The first device's firmware is below 2.13, the second
            // has part version HV-1, and neither is connected.
            open(Device("Tool $i", "D4:CA:6E:00:00:1$i", partVersion = parts.first, firmwareVersion = parts.second))
            click("Settings")
            until { "Bluetooth" in texts }
            assertTrue(texts.toString(), "RPM lock" !in texts && "Auto stop" !in texts)
            // The back button returns to Home before the next device is opened.
            topBarButton(0).performClick()
        }
    }
}
