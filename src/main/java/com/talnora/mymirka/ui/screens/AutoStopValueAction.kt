/*
 * Turns a new auto-stop time into a ToolControl update that keeps the current enabled flag; both
 * states must already be non-null.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

private class AutoStopValueAction(
    private val toolControl: ToolControl,
    private val tool: State<Device?>,
    private val isAutoStopEnabled: State<Boolean?>,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        toolControl.setAutoStopTime(tool.value!!, isAutoStopEnabled.value!!, value)
    }
}
