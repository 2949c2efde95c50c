/*
 * Callback for the fixed-speed switch: it sends the new enabled flag to ToolControl along with the
 * currently held speed, so the speed stays as it is. It throws if the control, tool or speed state
 * is null.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

class SetFixedSpeedEnabled(
    private val toolControl: State<ToolControl?>,
    private val tool: State<Device?>,
    private val fixedSpeed: State<Int?>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        toolControl.value!!.setFixedSpeed(tool.value!!, enabled, fixedSpeed.value!!)
    }
}
