/*
 * Opens the Bluetooth mode info dialog by writing its type into the shared dialog state.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenBluetoothModeInfoAction(private val openDialog: MutableState<DialogTypes>) : Function0<Unit> {
    override fun invoke() {
        this.openDialog.value = DialogTypes.BLUETOOTH_MODE_INFO
    }
}
