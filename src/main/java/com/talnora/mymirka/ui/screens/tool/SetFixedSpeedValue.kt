/*
 * Callback for a new fixed speed: it passes the speed to ToolControl together with the current
 * enabled flag, so changing the value does not toggle the feature. It throws if the control, tool
 * or flag state is null.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

class SetFixedSpeedValue(
    private val toolControl: State<ToolControl?>,
    private val tool: State<Device?>,
    private val isFixedSpeedEnabled: State<Boolean?>,
) : (Int) -> Unit {
    override fun invoke(speed: Int) {
        toolControl.value!!.setFixedSpeed(
            tool.value!!,
            isFixedSpeedEnabled.value!!,
            speed
        )
    }
}
