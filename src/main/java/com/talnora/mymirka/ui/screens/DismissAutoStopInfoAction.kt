/*
 * Closes the open dialog by setting the shared dialog state back to NONE.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissAutoStopInfoAction(
    private val openDialog: MutableState<DialogTypes>,

) : Function0<Unit> {
    override fun invoke() {
        openDialog.value = DialogTypes.NONE
    }
}
