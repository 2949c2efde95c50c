/*
 * Callback that selects the rename-tool dialog by writing RENAME_TOOL into the shared dialog
 * state.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState

private class OpenRenameToolDialogAction(
    private val openDialog: MutableState<DialogTypes>,
) : () -> Unit {
    override fun invoke() {
        openDialog.value = DialogTypes.RENAME_TOOL
    }
}
