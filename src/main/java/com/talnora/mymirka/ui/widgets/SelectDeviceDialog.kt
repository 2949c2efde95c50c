/*
 * A dialog that lists nearby devices, with a refresh action in its top bar that becomes a spinner
 * while loading. The caller owns all state and gets taps back through callbacks. The body shows
 * the device list, an error message or a shrug placeholder.
 */
package com.talnora.mymirka.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog

import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.ui.screens.selectdevice.DeviceList
import com.talnora.mymirka.ui.views.Center
import com.talnora.mymirka.ui.views.Content

/**
 * The dialog holds no state: devices, loading and error come in from the caller, and every user
 * action goes out through onRefresh, onSelect or onDismissRequest.
 */
@ExperimentalMaterialApi
@Composable
fun SelectDeviceDialog(
    devices: List<Device>,
    loading: Boolean,
    error: String? = null,
    onRefresh: () -> Unit,
    onSelect: (Device) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // A back press or outside tap only calls onDismissRequest, so the caller must stop composing
    // this dialog for it to close.
    Dialog(onDismissRequest = onDismissRequest) {
        Content(
            modifier = Modifier
                .fillMaxWidth()
                .height(400.dp)
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TopAppBar(title = { Text(text = stringResource(R.string.nearby_devices_title)) }, actions = {
                    if (loading) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(32.dp)
                                .padding(top = 4.dp, end = 8.dp),
                            color = MaterialTheme.colors.secondary,
                            strokeWidth = 2.dp
                        )
                    } else {
                        IconButton(onClick = onRefresh) {
                            Icon(imageVector = Icons.Filled.Refresh, contentDescription = "refresh")
                        }
                    }
                })

                // The list wins over other states: loading with two devices still shows both. An
                // empty list while loading leaves the body blank under the top bar.
                if (devices.isNotEmpty()) {
                    DeviceList(devices, onSelect)
                } else if (!loading && error != null) {
                    Center { Text(text = error, textAlign = TextAlign.Center) }
                } else if (!loading && devices.isEmpty()) {
                    Center { Text(text = "¯\\_(ツ)_/¯") }
                }
            }
        }
    }
}

@ExperimentalMaterialApi
@Preview
@Composable
fun DevicesDialogPreview() {
    // These arguments hit the placeholder branch.
    SelectDeviceDialog(
        devices = emptyList(),
        loading = false,
        error = null,
        onRefresh = {},
        onSelect = {},
        onDismissRequest = {}
    )
}
