/*
 * Turns a boolean toggle into a ToolControl auto-stop update that keeps the current stop time;
 * both states must already be non-null.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

private class AutoStopToggleAction(
    private val toolControl: ToolControl,
    private val tool: State<Device?>,
    private val autoStopTime: State<Int?>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        toolControl.setAutoStopTime(tool.value!!, value, autoStopTime.value!!)
    }
}
