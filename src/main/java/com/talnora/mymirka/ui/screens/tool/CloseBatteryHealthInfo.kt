/*
 * A no-argument callback that resets the shared dialog state to NONE, closing whichever dialog is
 * open.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

class CloseBatteryHealthInfo(
    private val openDialog: MutableState<DialogTypes>
) : () -> Unit {
    override fun invoke() {
        openDialog.value = DialogTypes.NONE
    }
}
