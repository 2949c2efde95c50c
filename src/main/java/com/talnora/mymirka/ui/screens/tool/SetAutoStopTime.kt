/*
 * Callback for a new auto-stop time: it passes the time to ToolControl together with the current
 * enabled flag, so the switch keeps its present position. It throws if the control, tool or flag
 * state is null.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

class SetAutoStopTime(
    private val toolControl: State<ToolControl?>,
    private val tool: State<Device?>,
    private val isAutoStopEnabled: State<Boolean?>,
) : (Int) -> Unit {
    override fun invoke(time: Int) {
        toolControl.value!!.setAutoStopTime(
            tool.value!!,
            isAutoStopEnabled.value!!,
            time
        )
    }
}
