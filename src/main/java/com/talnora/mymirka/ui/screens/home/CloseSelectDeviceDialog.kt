/*
 * Callback that closes the select-device dialog by setting its shared MutableState flag to false.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.compose.runtime.MutableState

class CloseSelectDeviceDialog(private val openSelectDeviceDialog: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        openSelectDeviceDialog.value = false
    }

}
