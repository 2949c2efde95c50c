/*
 * Connects or disconnects one tool. A disconnected tool is connected directly, unless MyTools
 * reports an active connection to a different address. In that case the DISCONNECT_CURRENT_TOOL
 * dialog opens instead.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.MyTools

class ToggleToolConnectionAction(
    private val myTools: MyTools,
    private val openDialog: MutableState<DialogTypes>,
    private val tool: State<Device?>
) : () -> Unit {
    override fun invoke() {
        if (tool.value?.isDisconnected() == true) {
            // Another tool is already connected: ask before switching
            if (myTools.hasActiveConnection() != null &&
                myTools.hasActiveConnection()?.address != tool.value?.address
            ) {
                openDialog.value = DialogTypes.DISCONNECT_CURRENT_TOOL
            } else {
                // Clears any earlier MyTools error before this connect attempt starts.
                myTools.clearError()
                myTools.connect(tool.value!!)
            }
        } else {
            // Reached whenever the tool is not reported as disconnected, including when the tool
            // state is null, in which case this throws.
            myTools.disconnect(tool.value!!)
        }
    }
}
