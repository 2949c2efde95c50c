/*
 * Callback that selects the remove-tool dialog by writing REMOVE_TOOL into the shared dialog
 * state.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState

private class OpenRemoveToolDialogAction(
    private val openDialog: MutableState<DialogTypes>,
) : () -> Unit {
    override fun invoke() {
        openDialog.value = DialogTypes.REMOVE_TOOL
    }
}
