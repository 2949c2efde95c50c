/*
 * Shows a device picker: the list of found devices, a refresh action, and a button for when the
 * wanted device is missing. SelectDeviceDialog puts SelectDevice inside a dialog with a fixed
 * height. SelectDevice only draws the state it is given and passes user actions to the caller
 * through callbacks. The caller owns the devices, loading and error state, and is expected to
 * update them after onRefresh. The two previews render the filled state and the empty state.
 */
package com.talnora.mymirka.ui.screens.selectdevice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.views.Center
import com.talnora.mymirka.ui.views.Content
import com.talnora.mymirka.ui.views.TextButton

@ExperimentalMaterialApi
@Composable
fun SelectDeviceDialog(
    devices: List<Device>,
    loading: Boolean,
    error: String? = null,
    onRefresh: () -> Unit,
    onSelect: (Device) -> Unit,
    onDismissRequest: () -> Unit,
    onTroubleshoot: () -> Unit
) {
    // Dismissing the dialog calls only onDismissRequest, because SelectDevice has no dismiss
    // callback of its own.
    Dialog(
        onDismissRequest = onDismissRequest
    ) {
        // A fixed 400dp height keeps the dialog the same size whether the list is empty or long.
        Content(
            modifier = Modifier
                .fillMaxWidth()
                .height(400.dp)
        ) {
            SelectDevice(
                devices = devices,
                loading = loading,
                error = error,
                onRefresh = onRefresh,
                onSelect = onSelect,
                onTroubleshoot = onTroubleshoot
            )
        }
    }

}

@ExperimentalMaterialApi
@Composable
fun SelectDevice(
    devices: List<Device>,
    loading: Boolean,
    error: String? = null,
    onRefresh: () -> Unit,
    onSelect: (Device) -> Unit,
    onTroubleshoot: () -> Unit
) {
    Column {
        TopAppBar(
            title = { Text("Select device") },
            actions = {
                if (loading) {
                    // While loading, the spinner takes the refresh button's place, so no new
                    // refresh can start until loading ends. The padding comes after size, so it
                    // sits inside the 32dp box.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(32.dp)
                            .padding(top = 4.dp, end = 8.dp),
                        MaterialTheme.colors.secondary, 2.dp,
                    )
                } else {
                    // The click calls onRefresh, which only asks the caller to reload; nothing
                    // here clears the current list or error.
                    IconButton({ onRefresh() }) { Icon(Icons.Filled.Refresh, null) }
                }
            })
        // Children of this Box stack in the order written, so the troubleshoot button declared
        // later draws over the list.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The branch order sets priority: a non-empty list shows even while loading or when
            // there is an error. For example, three devices plus an error shows only the list.
            // While loading with no devices, no branch matches and the body stays blank.
            when {
                // The bottom padding leaves room so the last entries are not hidden under the
                // troubleshoot button overlaid at the bottom.
                devices.isNotEmpty() -> Column(
                    modifier = Modifier.padding(bottom = 48.dp)
                ) {
                    DeviceList(
                        devices = devices,
                        onSelect = onSelect
                    )
                }
                !loading && error != null -> Center {
                    Text(
                        text = error,
                        modifier = Modifier.padding(24.dp),
                        textAlign = TextAlign.Center
                    )
                }
                // This branch is reached only when there are no devices, loading has finished, and
                // error is null.
                !loading && devices.isEmpty() -> Center {
                    Text(
                        text = "No supported device could be found in your network, please check they are online."
                    )
                }
            }
            // The white background hides any list rows that scroll beneath this overlaid button.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .background(Color.White)
                    .padding(8.dp)
            ) {
                TextButton(
                    text = stringResource(R.string.cant_see_tool_button_title),
                    onClick = onTroubleshoot
                )
            }
        }
    }
}

@ExperimentalMaterialApi
@Preview
@Composable
fun SelectDevicePreview() {
    MyTalnoraTheme {
        Surface {
            // Fills the list with three devices so the list branch renders; error keeps its null
            // default.
            SelectDevice(
                devices = listOf(
                    Device(
                        "Anna's scale",
                        "DE31A3"
                    ),
                    Device(
                        "Our scale",
                        "DEC0B7"
                    ),
                    Device(
                        "Lena's scale",
                        "DE32BB"
                    )
                ),
                loading = false,
                onSelect = { },
                onRefresh = { },
                onTroubleshoot = {
                }
            )
        }
    }
}

@ExperimentalMaterialApi
@Preview
@Composable
fun SelectDeviceEmptyPreview() {
    MyTalnoraTheme {
        Surface {
            // An empty list, no loading and a null error select the "no supported device" message
            // branch.
            SelectDevice(
                devices = listOf(),
                loading = false,
                onSelect = { },
                onRefresh = { },
                onTroubleshoot = {
                }
            )
        }
    }
}
