/*
 * Shows devices as a scrollable list with one tappable row per device, showing its name. A tap
 * passes that row's device back to the caller through the callback, and a preview renders three
 * sample devices.
 */
package com.talnora.mymirka.ui.screens.selectdevice

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import com.talnora.mymirka.ui.theme.labelPrimary

/**
 * Rows follow the list's order, an empty list gives an empty column, and this composable keeps no
 * selection state of its own.
 */
@ExperimentalMaterialApi
@Composable
fun DeviceList(devices: List<Device>, onSelect: (Device) -> Unit) {

    // `LazyColumn` plays the role of a `RecyclerView`
    LazyColumn {
        items(devices.count()) {
            val device = devices[it]
            // Each row captures its own device, so a tap reports that row's device.
            ListItem(modifier = Modifier.clickable { onSelect(device) }, text = {
                Text(text = device.name, style = MaterialTheme.typography.labelPrimary)
            })
            // A divider follows every row, including the last one.
            Divider()
        }
    }

}

//==---- Preview ----==

@ExperimentalMaterialApi
@Preview
@Composable
fun PreviewDeviceList() {
    // The third device omits state and so takes Device's default.
    DeviceList(devices = listOf(
        Device(
            name = "Device A",
            address = "Address A",
            state = State.CONNECTED,
        ),
        Device(
            name = "Device B",
            address = "Address B",
            state = State.CONNECTING,
        ),
        Device(
            name = "Device C",
            address = "Address C",
        ),
    ), onSelect = {})
}
