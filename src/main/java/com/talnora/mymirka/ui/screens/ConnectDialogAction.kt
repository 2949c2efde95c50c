/*
 * Handles the answer to a connect dialog: the dialog always closes, and only an accepted answer
 * connects the shown device.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.MyTools

internal class ConnectDialogAction(
    private val openDialog: MutableState<DialogTypes>,
    private val myTools: MyTools,
    private val tool: State<Device?>
) : Function1<Boolean, Unit> {
    override fun invoke(accept: Boolean) {
        openDialog.value = DialogTypes.NONE
        if (accept) {
            // Expects tool to hold a device when accepted; a null value here throws.
            myTools.connect(device = tool.value!!)
        }
    }
}
