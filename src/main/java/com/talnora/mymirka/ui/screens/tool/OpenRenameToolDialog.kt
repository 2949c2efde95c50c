/*
 * A no-argument callback that opens the rename dialog by setting the shared dialog state to
 * RENAME_TOOL.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

class OpenRenameToolDialog(
    private val openDialog: MutableState<DialogTypes>
) : () -> Unit {
    override fun invoke() {
        openDialog.value = DialogTypes.RENAME_TOOL
    }
}
