/*
 * Handles the text returned by a rename dialog: the dialog always closes, and only a non-empty
 * name renames the shown device.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.ToolControl

internal class RenameDialogAction(
    private val openDialog: MutableState<DialogTypes>,
    private val toolControl: ToolControl,
    private val tool: State<Device?>,
) : Function1<String?, Unit> {
    override fun invoke(toolName: String?) {
        openDialog.value = DialogTypes.NONE
        // A null or "" result is treated as no change, so only the dialog closes.
        if (null != toolName && toolName.isNotEmpty()) {
            toolControl.rename(device = tool.value!!, name = toolName)
        }
    }
}
