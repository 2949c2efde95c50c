/*
 * Adds the device held in firstTool to MyTools with the extra true argument, then connects and
 * selects it and navigates to "tool".
 */
package com.talnora.mymirka.ui.screens.home

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.MyTools
import com.talnora.mymirka.viewmodels.NearByDevices

class AddFirstToolAndOpen(private val myTools: MyTools, private val navController: NavController, private val nearByDevices: NearByDevices, private val firstTool: State<Device?>): () -> Unit {
    override fun invoke() {
        myTools.add(firstTool.value!!, true)
        myTools.connect(firstTool.value!!)
        myTools.select(firstTool.value!!)
        navController.navigate("tool")
        // Runs last, after every read of firstTool.value. firstTool must be non-null on entry, or
        // the first !! throws.
        nearByDevices.clearFirstTool()
    }

}
