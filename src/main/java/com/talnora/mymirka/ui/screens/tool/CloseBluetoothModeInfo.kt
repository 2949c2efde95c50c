/*
 * A no-argument callback that hides the current dialog by resetting the shared dialog state to
 * NONE.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

class CloseBluetoothModeInfo(
    private val openDialog: MutableState<DialogTypes>
) : () -> Unit {
    override fun invoke() {
        openDialog.value = DialogTypes.NONE
    }
}
