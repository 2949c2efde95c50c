/*
 * Closes the select-device dialog by setting its shared flag to false, then adds, connects and
 * selects the given device in MyTools, in that order, and navigates to the "tool" route.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.MyTools

class AddAndOpenDevice(private val openSelectDeviceDialog: MutableState<Boolean>, private val myTools: MyTools, private val navController: NavController): (Device) -> Unit {
    override fun invoke(device: Device) {
        openSelectDeviceDialog.value = false
        myTools.add(device)
        myTools.connect(device)
        myTools.select(device)
        navController.navigate("tool")
    }

}
