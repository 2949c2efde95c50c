/*
 * Starts a NearByDevices scan first, then opens the select-device dialog by setting its shared
 * flag to true.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.compose.runtime.MutableState
import com.talnora.mymirka.viewmodels.NearByDevices

class ScanAndOpenDialog(private val nearByDevices: NearByDevices, private val openSelectDeviceDialog: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        nearByDevices.scan()
        openSelectDeviceDialog.value = true
    }

}
