/*
 * Draws a device screen's top bar: the title is the device name, the back arrow calls onBack, and
 * the rename and remove icons call their callbacks. Whether those icons are enabled depends on the
 * device's connection checks. A preview renders the bar in the app theme with a sample device.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.ui.theme.MyTalnoraTheme

/**
 * With a null device the title is empty, rename is disabled and remove is enabled.
 */
@Composable
fun TopAppBar(device: Device?, onBack: () -> Unit, onRename: () -> Unit, onRemove: () -> Unit) {
    // The named arguments title, navigationIcon and actions select the Material TopAppBar, not
    // this function.
    TopAppBar(
        title = {
            Text(text = device?.name ?: "")
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            }
        },
        actions = {
            IconButton(onClick = onRename, enabled = device?.isConnected() ?: false) {
                Icon(Icons.Default.Edit, contentDescription = null)
            }

            IconButton(onClick = onRemove, enabled = device?.isDisconnected() ?: true) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }
    )
}

@ExperimentalMaterialApi
@Composable
fun PreviewTopAppBar() {
    MyTalnoraTheme {
        TopAppBar(
            device = Device(name = "偵測盒", address = ""),
            onBack = {},
            onRename = {},
            onRemove = {}
        )
    }
}
