/*
 * Opens the fixed speed info dialog by setting the shared dialog state when invoked.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenFixedSpeedInfoAction(private val openDialog: MutableState<DialogTypes>) : Function0<Unit> {
    override fun invoke() {
        this.openDialog.value = DialogTypes.FIXED_SPEED_INFO
    }
}
