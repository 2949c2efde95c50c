/*
 * Callback that asks the current ToolControl to set the given device's Bluetooth to the opposite
 * of its isBluetoothEnabled flag.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

class ToggleBluetooth(
    private val device: Device,
    private val toolControl: State<ToolControl?>
) : () -> Unit {

    override fun invoke() {
        // Throws NullPointerException while toolControl still holds null.
        toolControl.value!!.setBluetoothState(
            device = device,
            enabled = device.isBluetoothEnabled.not()
        )
    }
}
