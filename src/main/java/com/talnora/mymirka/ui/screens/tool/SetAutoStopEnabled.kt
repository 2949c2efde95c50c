/*
 * Callback for the auto-stop switch: it sends the new enabled flag to ToolControl together with
 * the auto-stop time currently held, so only the flag changes. It throws if the control, tool or
 * time state is null.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

class SetAutoStopEnabled(
    private val toolControl: State<ToolControl?>,
    private val tool: State<Device?>,
    private val autoStopTime: State<Int?>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        toolControl.value!!.setAutoStopTime(tool.value!!, enabled, autoStopTime.value!!)
    }
}
