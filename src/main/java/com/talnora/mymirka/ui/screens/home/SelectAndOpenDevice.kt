/*
 * Selects the given device in MyTools and navigates to "tool". Unlike AddAndOpenDevice, it neither
 * adds nor connects the device.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.navigation.NavController
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.MyTools

class SelectAndOpenDevice(private val myTools: MyTools, private val navController: NavController): (Device) -> Unit {
    override fun invoke(device: Device) {
        myTools.select(device)
        navController.navigate("tool")
    }

}
