/*
 * Callback that writes NONE into the shared dialog state when invoked.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState

private class CloseOpenDialogAction(
    private val openDialog: MutableState<DialogTypes>,
) : () -> Unit {
    override fun invoke() {
        openDialog.value = DialogTypes.NONE
    }
}
