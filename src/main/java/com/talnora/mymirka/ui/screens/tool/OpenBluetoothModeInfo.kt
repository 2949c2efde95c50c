/*
 * Callback that writes BLUETOOTH_MODE_INFO into the shared dialog state each time it runs.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

class OpenBluetoothModeInfo(
    private val openDialog: MutableState<DialogTypes>
) : () -> Unit {

    override fun invoke() {
        openDialog.value = DialogTypes.BLUETOOTH_MODE_INFO
    }
}
