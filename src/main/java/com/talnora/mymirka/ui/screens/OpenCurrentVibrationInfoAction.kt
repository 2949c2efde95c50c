/*
 * Opens the current vibration info dialog by setting the shared dialog state on invoke.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenCurrentVibrationInfoAction(private val openDialog: MutableState<DialogTypes>) : Function0<Unit> {
    override fun invoke() {
        this.openDialog.value = DialogTypes.CURRENT_VIBRATION_INFO
    }
}
