/*
 * Builds the remove dialog's result handler. The dialog closes on either answer, and on true the
 * current device is removed through MyTools before the screen navigates up.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.MyTools

internal fun ToolScreenRemove(
    openDialog: MutableState<DialogTypes>,
    myTools: MyTools,
    navController: NavController,
    toolState: State<Device?>,
): (Boolean) -> Unit {
    return {
        openDialog.value = DialogTypes.NONE
        if (it) {
            // This throws if the device state is null; removal comes before navigating up.
            myTools.remove(toolState.value!!)
            navController.navigateUp()
        }
    }
}
