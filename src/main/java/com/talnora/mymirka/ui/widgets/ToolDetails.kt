/*
 * Draws a detail card for one tool from a nullable Device and nullable ProductData: a picture on
 * top, then the product name, serial number, firmware version, connection state and last-update
 * text. The picture is picked in a fixed order: the product image if data is present, a
 * placeholder if the device reports connected, and a help icon otherwise. Missing values become
 * empty strings, so every Text is still composed rather than dropped. The preview functions build
 * sample devices and, for most of them, look up product data through DesignProductManager before
 * passing both into ToolDetails.
 */
package com.talnora.mymirka.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.ProductData
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.labelPrimary
import com.talnora.mymirka.ui.theme.labelTertiary
import com.talnora.mymirka.ui.theme.subtitle3
import com.talnora.mymirka.ui.views.Content
import com.talnora.mymirka.ui.views.ExtendedDeviceState
import java.time.LocalDateTime

@Composable
fun ToolDetails(device: Device?, data: ProductData?, modifier: Modifier = Modifier) {
    Content(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Product data takes priority even when the device is null or not connected;
                // data.image is a name that Converters turns into a drawable id for
                // painterResource.
                if (data != null) {
                    Image(
                        painter = painterResource(
                            id = Converters.imageNameToResourceId(
                                LocalContext.current,
                                data.image
                            )
                        ),
                        null,
                        modifier = Modifier
                            .height(160.dp)
                            .fillMaxWidth()
                            .padding(32.dp),
                        contentScale = ContentScale.Fit
                    )
                } else if (device != null && device.isConnected()) {
                    Image(
                        painter = painterResource(R.drawable.placeholder),
                        null,
                        modifier = Modifier
                            .size(160.dp)
                    )
                } else {
                    // The fallback for a null device or one whose isConnected() is false with no
                    // product data, as in PreviewUnknownToolDetails.
                    Icon(
                        painter = painterResource(R.drawable.ic_outline_help_outline_24),
                        contentDescription = null,
                        modifier = Modifier.size(160.dp),
                        tint = Color.Light
                    )
                }
            }
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = data?.name ?: "",
                    style = MaterialTheme.typography.subtitle3
                )
                Text(
                    text = device?.serialNumber ?: "",
                    style = MaterialTheme.typography.labelPrimary
                )
                // The version is prefixed with the firmware title and " v. ", so "1.2.3" renders
                // as that title followed by " v. 1.2.3"; a null device or version yields an empty
                // line.
                Text(
                    text = if (device?.firmwareVersion != null) stringResource(R.string.firmware_title) + " v. " + device.firmwareVersion else "",
                    style = MaterialTheme.typography.labelTertiary
                )
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // A null device is shown with the DISCONNECTED state, so the state widget
                    // always gets a value.
                    ExtendedDeviceState(device?.state ?: State.DISCONNECTED)
                    // The update text appears only when updated is set, and Converters.ago formats
                    // that timestamp after the title.
                    Text(
                        text = if (device?.updated != null) stringResource(R.string.data_updated_title) + " " + Converters.ago(device.updated) else "",
                        style = MaterialTheme.typography.labelTertiary
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewToolDetails() {
    // Sample with State.CONNECTED and updated set to the current time.
    val device = Device(
        "My Tool",
        "22:33:44:55",
        State.CONNECTED,
        "2038471603704",
        null,
        "1.2.3",
        "DEROS",
        LocalDateTime.now()
    )
    val manager = DesignProductManager(LocalContext.current)
    // The !! throws if this Device was built without a productCode; if the lookup finds nothing,
    // data stays null, and a found product with a null name or image gets "" in its place.
    val data = manager.get(device.productCode!!)?.let { ProductData(it.name ?: "", it.image ?: "") }

    MyTalnoraTheme {
        ToolDetails(device, data)
    }
}

@Preview
@Composable
fun PreviewToolDetailsSecondProduct() {
    // Same as the first preview but with a different code and updated five seconds ahead of now.
    val device = Device(
        "My Tool",
        "22:33:44:55",
        State.CONNECTED,
        "2982371982345",
        null,
        "1.2.3",
        "DEROS",
        LocalDateTime.now().plusSeconds(5)
    )
    val manager = DesignProductManager(LocalContext.current)
    val data = manager.get(device.productCode!!)?.let { ProductData(it.name ?: "", it.image ?: "") }

    MyTalnoraTheme {
        ToolDetails(device, data)
    }
}

@Preview
@Composable
fun PreviewToolDetailsElapsedDays() {
    // Disconnected sample whose updated time is two days before now.
    val device = Device(
        "My Tool",
        "22:33:44:55",
        State.DISCONNECTED,
        "2982371982345",
        null,
        "1.2.3",
        "DEROS",
        LocalDateTime.now().minusDays(2)
    )
    val manager = DesignProductManager(LocalContext.current)
    val data = manager.get(device.productCode!!)?.let { ProductData(it.name ?: "", it.image ?: "") }
    MyTalnoraTheme {
        ToolDetails(device, data)
    }
}

@Preview
@Composable
fun PreviewUnrecognizedToolDetails() {
    // Data is passed as null directly, with no product lookup, so the placeholder branch is shown.
    val device = Device(
        "My Tool",
        "22:33:44:55",
        State.CONNECTED,
        "1234567890",
        null,
        "1.2.3",
        "ARG_B",
        LocalDateTime.now().plusSeconds(5)
    )
    MyTalnoraTheme {
        ToolDetails(device, null)
    }
}

@Preview
@Composable
fun PreviewUnknownToolDetails() {
    // Built with only three arguments, so serial number, firmware and updated come from whatever
    // the constructor supplies when they are omitted.
    val device = Device(
        "My Tool",
        "22:33:44:55",
        State.DISCONNECTED
    )
    MyTalnoraTheme {
        ToolDetails(device, null)
    }
}
