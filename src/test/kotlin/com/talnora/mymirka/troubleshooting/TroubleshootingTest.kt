/*
 * Drives the troubleshooting guides through MainActivity under Robolectric. Two extensions are
 * shared by the tests: one advances the main looper, and the other adds a DEROS tool from the
 * select-device dialog. One test pages through the family-D guide and goes back to the list of
 * guides. The other opens a guide from the dialog and uses Try again to return to Home. Every UI
 * step is followed by idle, so posted callbacks and IO work settle before the next assertion.
 */
package com.talnora.mymirka.troubleshooting

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.host.Host
import com.talnora.mymirka.host.StandInTool
import com.talnora.mymirka.host.StandInTools
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Advances the main looper (Nordic and the services wait on it) and lets IO coroutines run. */
fun AndroidComposeTestRule<*, *>.idle(ms: Long = 500, times: Int = 1) = repeat(times) {
    // Each round advances virtual main-looper time by ms, sleeps 100 ms of real time so other
    // threads can post back, and then waits for Compose to settle. For example, idle(1000, 5)
    // covers 5 seconds of looper time and at least half a second of wall time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); Thread.sleep(100); waitForIdle()
}

/** A DEROS (family D) nearby, added to My tools from the select-device dialog; the tool screen opens. */
fun AndroidComposeTestRule<*, *>.addDerosTool(host: Host): StandInTool {
    // Both permissions are granted on the shadow application before the dialog opens, so this
    // helper has no step that answers a permission request, unlike HomeTest's answerPermissions.
    shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    // The secret is read for family D to match model DEROS. The name must equal the text clicked
    // below, or the pick finds nothing.
    val tool = StandInTool(name = "DEROS 202370101001", serial = "202370101001", model = "DEROS", secret = Host.secret("D"))
    StandInTools.placeNearby(host.context, tool)
    idle()
    // The longer idles cover slower steps: two 1000 ms rounds let the dialog's scan list the tool,
    // and five let the pick open the tool screen.
    onNodeWithText("Add tool").performClick(); idle(1000, 2)
    onNodeWithText("DEROS 202370101001").performClick(); idle(1000, 5)
    return tool
}

@RunWith(RobolectricTestRunner::class)
class TroubleshootingTest {
    /**
     * Order 0 makes Host the outer rule, so its before() runs ahead of the activity launch and its
     * after() runs once the activity rule has finished.
     */
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun fromAToolOfFamilyDTheDGuidePagesThroughItsSteps() {
        compose.addDerosTool(host)
        // What the tool screen does after its third failed connection
        compose.runOnUiThread { compose.activity.navController!!.navigate("troubleshoot") }
        compose.idle()
        compose.onNodeWithText("DEOS and DEROS").assertIsDisplayed()
        // Substring matching finds each step by its numbered opening. Next is pressed after every
        // step, four times in all, yet Previous below lands on step 3, so the fourth press must
        // leave the guide on step 4.
        listOf("1. Connect the tool", "2. Make sure Bluetooth", "3. Restart the tool", "4. Tap Try again").forEach {
            compose.onNodeWithText(it, substring = true).assertIsDisplayed()
            compose.onNodeWithText("Next").performClick(); compose.idle()
        }
        compose.onNodeWithText("Previous").performClick(); compose.idle()
        compose.onNodeWithText("3. Restart the tool", substring = true).assertIsDisplayed()
        // The guide's own back arrow, in the bar below the screen's, returns to the list of guides
        compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("in the guide's bar") { it.boundsInRoot.top in 56f..112f }).onFirst().performClick(); compose.idle()
        // LEROS is the title of another guide, so seeing it shows the list of guides is back.
        compose.onNodeWithText("LEROS").assertIsDisplayed()
    }

    @Test
    fun fromTheSelectDeviceDialogTryAgainReturnsHomeWithTheDialogOpen() {
        // Nothing grants permissions in this test, and Home is idled before Add tool is pressed.
        compose.idle()
        compose.onNodeWithText("Add tool").performClick(); compose.idle()
        compose.onNodeWithText("Can't see your tool?").performClick(); compose.idle()
        // Both guide titles must be on the list before the DEROS guide is chosen.
        listOf("ROTO, AOS, ARG, ARP, AROP and AROS", "LEROS").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        compose.onNodeWithText("DEOS and DEROS").performClick(); compose.idle()
        // A 1000 ms idle lets the return to Home and the dialog's reopening settle.
        compose.onNodeWithText("Try again").performClick(); compose.idle(1000)
        // Both the dialog title and its link must be shown, which separates a reopened dialog from
        // plain Home.
        compose.onNodeWithText("Select device").assertIsDisplayed()
        compose.onNodeWithText("Can't see your tool?").assertIsDisplayed()
    }
}
