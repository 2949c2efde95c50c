/*
 * Keeps five composable lambdas as object properties, so each is built once and every reader gets
 * the same instance. Three draw fixed dialog pieces from string resources or a material icon, and
 * two call SelectDevice with fixed sample data and no-op callbacks.
 */
package com.talnora.mymirka.ui.screens.selectdevice

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device

// Shared composable lambdas for the select-device dialog and its previews
// Not ComposableSingletons$SelectDeviceDialogKt: the compiler makes that class for SelectDeviceDialog.kt
object ComposableSingletonsSelectDeviceDialog {

   /**
    * Being internal var, these can be replaced by any code in the module, and every later read
    * gets the replacement.
    */
   internal var titleText: @Composable() () -> Unit = @Composable {
        Text(stringResource(R.string.nearby_devices_title))
    }

   /**
    * A null content description leaves this icon with no accessibility label.
    */
   internal var refreshIcon: @Composable() () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null
        )
    }

   internal var noDevicesText: @Composable() () -> Unit = @Composable {
        Text(
            stringResource(R.string.no_devices_found_title),
            textAlign = TextAlign.Center
        )
    }

   /**
    * Three devices with loading false show the filled list, and every callback ignores input.
    */
   internal var selectDevice: @Composable() () -> Unit = @Composable {
        SelectDevice(
            devices = listOf(
                Device(
                    name = "Device A",
                    address = "Address A"
                ),
                Device(
                    name = "Device B",
                    address = "Address B"
                ),
                Device(
                    name = "Device C",
                    address = "Address C"
                ),
            ),
            loading = false,
            onSelect = {},
            onTroubleshoot = {},
            onRefresh = {},

            )
    }

   /**
    * An empty list with loading false covers the no-devices, not-loading case.
    */
   internal var selectDeviceEmpty: @Composable() () -> Unit = @Composable {
        SelectDevice(
            devices = listOf(),
            loading = false,
            onSelect = {},
            onTroubleshoot = {},
            onRefresh = {},
        )
    }
}
