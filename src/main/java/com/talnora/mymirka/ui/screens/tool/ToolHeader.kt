/*
 * Renders a tool's header card, with the product image on the left and, on the right, connection
 * state, time since the last update, Bluetooth status and, when available, battery level.
 * ToolHeader accepts a nullable device, product data and battery level and falls back to a default
 * for each, so it can render before any of them is known. The previews build Device values by
 * hand, look up product data through DesignProductManager when a product code is set, and cover
 * connected, battery, disconnected, unrecognized and mostly empty devices.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.labelTertiary
import com.talnora.mymirka.ui.views.Content
import com.talnora.mymirka.ui.views.ExtendedDeviceState
import com.talnora.mymirka.ui.views.ProductImage
import com.talnora.mymirka.ui.views.ToolDataItem
import java.time.LocalDateTime

/**
 * Draws the header from whatever is known. The image comes from data?.image, so missing product
 * data passes a null URL to ProductImage. The state, update text, Bluetooth row and battery row
 * each read the device on their own, so a null device still yields a full layout.
 */
@Composable
fun ToolHeader(device: Device?, data: ProductData?, batteryLevel: Int?, modifier: Modifier = Modifier, onBatteryLevelInfo: (() -> Unit)? = null) {
    Content(modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(16.dp)) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                ProductImage(device = device, imageUrl = data?.image, modifier = Modifier.size(96.dp))
            }

            Column(modifier = Modifier.padding(start = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                // A null device or missing state is shown as DISCONNECTED, not hidden.
                ExtendedDeviceState(device?.state ?: State.DISCONNECTED)
                // The text is empty when the device or its updated time is null. Otherwise the
                // title is joined to the Converters.ago result with a single space.
                Text(
                    device?.updated?.let { stringResource(R.string.data_updated_title) + " " + Converters.ago(it) } ?: "",
                    modifier = Modifier.padding(start = 32.dp),
                    style = MaterialTheme.typography.labelTertiary,
                )
                // The row reads "on" only when isBluetoothEnabled is exactly true. A null device
                // falls to "off".
                ToolDataItem(R.drawable.ic_bluetooth, stringResource(R.string.bluetooth_state_title), if (device?.isBluetoothEnabled == true) stringResource(R.string.bluetooth_state_on) else stringResource(R.string.bluetooth_state_off))
                // The battery row needs both a connected device and a non-null level. With level
                // 95 it shows "95 %". With null, as in the corded preview, the row is omitted.
                if (device?.isConnected() == true && batteryLevel != null) {
                    // Tapping calls onBatteryLevelInfo if it was supplied and does nothing
                    // otherwise.
                    ToolDataItem(R.drawable.ic_battery, stringResource(R.string.battery_level_title), "$batteryLevel %", { onBatteryLevelInfo?.invoke() })
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewToolHeaderCorded() {
    val device = Device("My Tool", "22:33:44:55", State.CONNECTED, "2038471603704", null, "1.2.3", "DEROS", LocalDateTime.now(), false)
    // Product data is looked up by the device's product code with the preview's current context.
    val data = DesignProductManager(LocalContext.current).get(device.productCode!!)
    MyTalnoraTheme {
        ToolHeader(device, data, null)
    }
}

@Preview
@Composable
fun PreviewToolHeaderBattery() {
    val device = Device("My Tool", "22:33:44:55", State.CONNECTED, "905293881027", "BCXXX", "3.09", "DEROS", LocalDateTime.now().plusSeconds(5), true)
    val data = DesignProductManager(LocalContext.current).get(device.productCode!!)
    MyTalnoraTheme {
        ToolHeader(device, data, 95)
    }
}

@Preview
@Composable
fun PreviewToolHeaderDisconnected() {
    val device = Device("My Tool", "22:33:44:55", State.DISCONNECTED, "2982371982345", null, "1.2.3", "DEROS", LocalDateTime.now().minusDays(2), false)
    val data = DesignProductManager(LocalContext.current).get(device.productCode!!)
    MyTalnoraTheme {
        ToolHeader(device, data, null)
    }
}

@Preview
@Composable
fun PreviewToolHeaderUnrecognized() {
    val device = Device("My Tool", "22:33:44:55", State.CONNECTED, "1234567890", null, "1.2.3", "ARG_B", LocalDateTime.now().plusSeconds(5), false)
    MyTalnoraTheme {
        // Passing null data exercises the header without product image data.
        ToolHeader(device, null, null)
    }
}

@Preview
@Composable
fun PreviewUnknownToolDetails() {
    // Nearly every field is null or empty, which exercises each fallback in ToolHeader at once.
    val device = Device("My Tool", "22:33:44:55", State.DISCONNECTED, null, null, null, "", null, false)
    MyTalnoraTheme {
        ToolHeader(device, null, null)
    }
}
