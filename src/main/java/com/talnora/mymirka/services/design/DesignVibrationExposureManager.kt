/*
 * A VibrationExposureManager that reports fixed values: a total exposure of 1.0 and a one-tool
 * list, while reset does nothing.
 */
package com.talnora.mymirka.services.design

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.VibrationExposureManager

class DesignVibrationExposureManager: VibrationExposureManager {
    /**
     * Each read builds a new LiveData, so observers of one read never see another read's value.
     */
    override val totalVibrationExposure: LiveData<Float> get() {
        return MutableLiveData(1.0f)
    }

    override val vibrationExposureByTool: LiveData<List<Pair<Device, Float>>> get() {
        val device = Device("AROP 905293881027", "11:22:33:44")
        val list = listOf(Pair(device, 1.0f))
        return MutableLiveData(list)
    }

    override fun reset() {
        // no-op
    }
}
