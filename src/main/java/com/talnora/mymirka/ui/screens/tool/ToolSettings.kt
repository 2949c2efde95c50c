/*
 * Renders a device's tool settings as up to two rows of setting cards. The first row appears only
 * when the device supports RPM lock or auto stop, and it holds one card for each supported
 * feature. The second row always shows a Bluetooth card. Every card is enabled only while
 * isConnected is true. Each card passes its set and info taps to the caller's lambdas, so this
 * composable holds no state of its own.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.views.ToolSetting

@Composable
fun ToolSettings(
    tool: Device,
    isConnected: Boolean,
    fixedSpeed: Int?,
    isFixedSpeedEnabled: Boolean?,
    autoStopTime: Int?,
    isAutoStopEnabled: Boolean?,
    isBluetoothEnabled: Boolean?,
    onFixedSpeedAction: () -> Unit,
    onAutoStopAction: () -> Unit,
    onFixedSpeedInfo: () -> Unit,
    onAutoStopInfo: () -> Unit,
    onBluetoothAction: () -> Unit,
    onBluetoothInfo: () -> Unit,
) {
    // Leaving out the whole Row when neither feature is supported keeps an empty row from still
    // taking up its 8dp top and bottom padding.
    if (tool.isRpmLockSupported() || tool.isAutoStopSupported()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each card gets weight(1f). A single supported feature fills the row, and two
            // supported features split it evenly after the 16dp gap.
            if (tool.isRpmLockSupported()) {
                // A number is shown only when the lock is enabled and a speed is known. For
                // example, true with 1200 gives "1200", while false or null for either value
                // passes null to ToolSetting.
                ToolSetting(
                    modifier = Modifier.weight(1f),
                    header = stringResource(R.string.rpm_lock_title),
                    value = if (isFixedSpeedEnabled == true && fixedSpeed != null) fixedSpeed.toString() else null,
                    valueUnit = "rpm",
                    actionTitle = stringResource(R.string.set_button),
                    enabled = isConnected,
                    onAction = onFixedSpeedAction,
                    onInfo = onFixedSpeedInfo,
                )
            }

            if (tool.isAutoStopSupported()) {
                // Auto stop follows the same rule as the RPM lock card, with the time shown in
                // seconds. An enabled flag of null or false gives a null value.
                ToolSetting(
                    modifier = Modifier.weight(1f),
                    header = stringResource(R.string.auto_stop_title),
                    value = if (isAutoStopEnabled == true && autoStopTime != null) autoStopTime.toString() else null,
                    valueUnit = "s",
                    actionTitle = stringResource(R.string.set_button),
                    enabled = isConnected,
                    onAction = onAutoStopAction,
                    onInfo = onAutoStopInfo,
                )
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // fillMaxWidth(0.5f) caps this card at half the row width instead of stretching it across
        // the row. The end padding then narrows it by another 8dp.
        ToolSetting(
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(end = 8.dp),
            header = stringResource(R.string.bluetooth_state_title),
            value = when (isBluetoothEnabled) {
                // The three-way when maps a null isBluetoothEnabled to a null value rather than to
                // the off label.
                true -> stringResource(R.string.bluetooth_state_on)
                false -> stringResource(R.string.bluetooth_state_off)
                else -> null
            },
            actionTitle = stringResource(R.string.set_button),
            enabled = isConnected,
            onAction = onBluetoothAction,
            onInfo = onBluetoothInfo,
        )
    }
}

@ExperimentalMaterialApi
@Preview(
    showBackground = true,
)
@Composable
fun PreviewToolSettings() {
    MyTalnoraTheme {

    }
}
