/*
 * Suspending action that works only when isConnected was true at construction: it re-applies the
 * tool's own Bluetooth flag and then refreshes the tool.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

private class RefreshConnectedToolAction(
    private val isConnected: Boolean,
    private val toolControl: ToolControl,
    private val tool: State<Device?>,
) {
    suspend operator fun invoke() {
        if (isConnected) {
            // The tool state must be non-null here.
            toolControl.setBluetoothState(tool.value!!, tool.value!!.isBluetoothEnabled)
            toolControl.refresh(tool.value!!)
        }
    }
}
