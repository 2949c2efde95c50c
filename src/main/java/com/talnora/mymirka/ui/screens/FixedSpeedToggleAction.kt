/*
 * Turns a boolean toggle into a ToolControl fixed-speed update that keeps the current speed value;
 * both states must already be non-null.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

private class FixedSpeedToggleAction(
    private val toolControl: ToolControl,
    private val tool: State<Device?>,
    private val fixedSpeed: State<Int?>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        toolControl.setFixedSpeed(tool.value!!, value, fixedSpeed.value!!)
    }
}
