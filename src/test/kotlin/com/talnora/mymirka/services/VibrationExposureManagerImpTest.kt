package com.talnora.mymirka.services

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.design.DesignAccumulatedVibrationDoseDao
import com.talnora.mymirka.services.design.DesignMyToolsDao
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VibrationExposureManagerImpTest {

    @Test
    fun toolsWithoutExposureTodayShowZeroNotNaN() {
        val context = RuntimeEnvironment.getApplication()
        val device = Device("AROP 905293881027", "11:22:33:44")
        val manager = VibrationExposureManagerImp(
            DesignMyToolsDao(listOf(device)),
            DesignAccumulatedVibrationDoseDao(),
            context.getSystemService(NotificationManager::class.java),
            context,
            context.getSharedPreferences("vibration_exposure", Context.MODE_PRIVATE),
            listOf(50.0, 100.0)
        )
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0f, manager.totalVibrationExposure.value)
        assertEquals(listOf(device to 0f), manager.vibrationExposureByTool.value)
    }
}
