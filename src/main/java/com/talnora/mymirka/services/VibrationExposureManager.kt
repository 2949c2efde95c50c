/*
 * Exposes the total vibration exposure and the exposure for each device as observable LiveData,
 * with a way to reset them.
 */
package com.talnora.mymirka.services

import androidx.lifecycle.LiveData
import com.talnora.mymirka.models.Device

interface VibrationExposureManager {

    val totalVibrationExposure: LiveData<Float>

    val vibrationExposureByTool: LiveData<List<Pair<Device, Float>>>

    fun reset()

}
