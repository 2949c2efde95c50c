/*
 * Builds the connect dialog's result handler, which closes the dialog on either answer and
 * connects the current device through MyTools only on true.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.MyTools

internal fun ToolScreenConnect(
    openDialog: MutableState<DialogTypes>,
    myTools: MyTools,
    toolState: State<Device?>,
): (Boolean) -> Unit {
    return {
        openDialog.value = DialogTypes.NONE
        if (it) {
            // If the device state is null when the user confirms, this throws.
            myTools.connect(toolState.value!!)
        }
    }
}
