package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.viewmodels.MyTools

private class ToggleToolConnectionAction(
    private val myTools: MyTools,
    private val openDialog: MutableState<DialogTypes>,
    private val tool: State<Device?>,
) : () -> Unit {
    override fun invoke() {
        val selected = tool.value
        // Only a selected tool that is disconnected can be connected. A connected tool goes to
        // disconnect, and a null tool does nothing.
        if (selected != null && selected.isDisconnected) {
            when {
                // Without secrets, the NO_INTERNET dialog is shown instead of connecting. A tool
                // that is already connected must be disconnected first, after confirmation in a
                // dialog.
                !myTools.hasSecrets -> openDialog.value = DialogTypes.NO_INTERNET
                myTools.hasActiveConnection() -> openDialog.value = DialogTypes.DISCONNECT_CURRENT_TOOL
                else -> {
                    // Clears the old error before connecting, so it is not shown against the new
                    // attempt.
                    myTools.clearError()
                    myTools.connect(tool.value!!)
                }
            }
        } else {
            tool.value?.let { myTools.disconnect(it) }
        }
    }
}
