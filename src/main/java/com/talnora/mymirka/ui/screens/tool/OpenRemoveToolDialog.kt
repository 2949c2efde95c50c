/*
 * A no-argument callback that opens the remove-tool dialog by setting the shared dialog state to
 * REMOVE_TOOL.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

class OpenRemoveToolDialog(
    private val openDialog: MutableState<DialogTypes>
) : () -> Unit {
    override fun invoke() {
        openDialog.value = DialogTypes.REMOVE_TOOL
    }
}
