/*
 * The README's start: the host, Robolectric, starts the app as a phone would (App, then
 * MainActivity, Bluetooth on, a stand-in tool nearby), runs until idle, prints the texts of the
 * first screen and writes target/start.png. Not a test: run it with -Dtest=StartApp.
 */
package com.talnora.mymirka.host

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.talnora.mymirka.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        StandInTools.placeNearby(host.context, StandInTool(name = "DEROS 202370101001", serial = "202370101001", model = "DEROS", secret = Host.secret("D")))
        compose.waitForIdle()
        println("--- the first screen shows:")
        Host.texts(compose).forEach { println(it) }
        println("--- picture: " + Host.screenshot(compose.activity, File("target/start.png")).path)
    }
}
