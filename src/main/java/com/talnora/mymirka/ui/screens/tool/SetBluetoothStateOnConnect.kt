/*
 * Once the connection is up, re-sends the tool's own Bluetooth-enabled flag to ToolControl, with a
 * fixed true as the third argument. It does nothing when not connected.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

suspend fun setBluetoothStateOnConnect(
    isConnected: Boolean,
    toolControl: State<ToolControl?>,
    tool: State<Device?>
) {
    if (isConnected) {
        toolControl.value!!.setBluetoothState(tool.value!!, tool.value!!.isBluetoothEnabled, true)
    }
}
