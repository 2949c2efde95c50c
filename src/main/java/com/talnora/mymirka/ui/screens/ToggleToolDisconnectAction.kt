/*
 * Disconnects the current tool through MyTools with no state check; it throws if the tool state is
 * null.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.MyTools

private class ToggleToolDisconnectAction(
    private val myTools: MyTools,
    private val tool: State<Device?>,
) : () -> Unit {
    override fun invoke() {
        myTools.disconnect(tool.value!!)
    }
}
