/*
 * Flips Bluetooth on the captured device: ToolControl is asked to set the negation of its current
 * flag, so true becomes false.
 */
package com.talnora.mymirka.ui.screens

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

internal class ToggleBluetoothAction(private val toolControl: ToolControl, private val device: Device) : Function0<Unit> {
    override fun invoke() {
        this.toolControl.setBluetoothState(this.device, !this.device.isBluetoothEnabled)
    }
}
