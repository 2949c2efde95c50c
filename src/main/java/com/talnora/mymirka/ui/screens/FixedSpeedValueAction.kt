/*
 * Turns a new fixed-speed value into a ToolControl update that keeps the current enabled flag;
 * both states must already be non-null.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

private class FixedSpeedValueAction(
    private val toolControl: ToolControl,
    private val tool: State<Device?>,
    private val isFixedSpeedEnabled: State<Boolean?>,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        toolControl.setFixedSpeed(tool.value!!, isFixedSpeedEnabled.value!!, value)
    }
}
