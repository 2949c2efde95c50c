/*
 * Handles the answer to a remove dialog: the dialog always closes, and on acceptance the shown
 * device is removed and the screen navigates up.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.MyTools

internal class RemoveDialogAction(
    private val openDialog: MutableState<DialogTypes>,
    private val myTools: MyTools,
    private val navController: NavController,
    private val tool: State<Device?>,
) : Function1<Boolean, Unit> {
    override fun invoke(accept: Boolean) {
        openDialog.value = DialogTypes.NONE
        if (accept) {
            myTools.remove(device = tool.value!!)
            // Navigation runs only after remove returns, so the screen is left once the device is
            // gone.
            navController.navigateUp()
        }
    }
}
