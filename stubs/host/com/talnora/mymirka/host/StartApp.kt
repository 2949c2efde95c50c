/*
 * The README's start: the host, Robolectric, starts the app as a phone would (App, then
 * MainActivity, Bluetooth on, a stand-in tool nearby), runs until idle, prints the texts of the
 * first screen and writes target/start.png. Not a test: run it with -Dtest=StartApp.
 * With -Dstart.taps="text;text;...", a person then taps those texts one after the other (granting
 * the permissions the app asks for, as a user would); each screen is printed and drawn to
 * target/start-N.png.
 */
package com.talnora.mymirka.host

import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.talnora.mymirka.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private var answered: Any? = null

    @Test
    fun start() {
        StandInTools.placeNearby(host.context, StandInTool(name = "DEROS 202370101001", serial = "202370101001", model = "DEROS", secret = Host.secret("D")))
        compose.waitForIdle()
        show("the first screen shows", "start.png")
        System.getProperty("start.taps", "").split(";").filter { it.isNotBlank() }.forEachIndexed { i, text ->
            compose.waitUntil(20_000) { run(); compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodesWithText(text).onFirst().performClick()
            repeat(40) { run() }
            show("after tapping \"$text\"", "start-${i + 1}.png")
        }
    }

    /** Lets the app run for a moment, allowing what it asks permission for. */
    private fun run() {
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        val activity = compose.activity
        val request = shadowOf(activity).lastRequestedPermission
        if (request != null && request !== answered) {
            answered = request
            shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        Thread.sleep(25)
    }

    private fun show(title: String, picture: String) {
        println("--- $title:")
        Host.texts(compose).forEach { println(it) }
        println("--- picture: " + Host.screenshot(compose.activity, File("target", picture)).path)
    }
}
