package com.talnora.mymirka.troubleshooting

import android.Manifest
import android.os.Looper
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

@RunWith(RobolectricTestRunner::class)
class TroubleshootingTest {
    @get:Rule(order = 0)
    val host = Host()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun idle(ms: Long = 500) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); compose.waitForIdle() }

    @Test
    fun explore() {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        StandInTools.placeNearby(host.context, StandInTool(name = "DEROS 202370101001", serial = "202370101001", model = "DEROS", secret = Host.secret("D")))
        idle()
        compose.onNodeWithText("Add tool").performClick(); idle(2000)
        println("--- A " + Host.texts(compose))
        compose.onNodeWithText("Can't see your tool?").performClick(); idle()
        println("--- B " + Host.texts(compose))
        compose.onNodeWithText("DEOS and DEROS").performClick(); idle()
        println("--- C " + Host.texts(compose))
        compose.onNodeWithText("Next").performClick(); idle()
        println("--- D " + Host.texts(compose))
        compose.onNodeWithText("Try again").performClick(); idle(2000)
        println("--- E " + Host.texts(compose))
    }
}
