/*
 * Builds the rename dialog's result handler, which always closes the dialog. A null or empty name
 * acts as a cancel.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

internal fun ToolScreenRename(
    openDialog: MutableState<DialogTypes>,
    toolControlState: State<ToolControl?>,
    toolState: State<Device?>,
): (String?) -> Unit {
    return {
        openDialog.value = DialogTypes.NONE
        // A name made only of spaces passes this check; both states must be non-null or the call
        // throws.
        if (it != null && it.isNotEmpty()) {
            toolControlState.value!!.rename(toolState.value!!, it)
        }
    }
}
