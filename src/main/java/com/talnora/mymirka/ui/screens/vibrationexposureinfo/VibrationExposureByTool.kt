/*
 * Shows a captioned list of vibration exposure per device, with one row for each device: its name
 * on the left and a formatted value on the right. The caller supplies device/value pairs, and
 * Converters.percentToString formats each value. A preview passes sample devices through the app
 * theme.
 */
package com.talnora.mymirka.ui.screens.vibrationexposureinfo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.labelSecondary
import com.talnora.mymirka.ui.theme.labelSecondaryEmphasis
import java.util.Locale

/**
 * Rows appear in the order given, with no sorting, summing or merging here, so two pairs for the
 * same device produce two rows.
 */
@Composable
fun VibrationExposureByTool(
    values: List<Pair<Device, Float>>?,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        // The header is uppercased with the device's default locale, so its letters follow that
        // locale's case rules.
        Text(
            stringResource(R.string.vibration_exposure_by_tool_title).uppercase(Locale.getDefault()),
            modifier = Modifier.padding(vertical = 8.dp),
            style = MaterialTheme.typography.caption,
        )

        // A null list, like an empty one, leaves only the header on screen.
        values?.forEach { pair ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    pair.first.name,
                    style = MaterialTheme.typography.labelSecondary,
                    color = Color.TextPrimary
                )
                // SpaceBetween pushes this value to the right edge, and Alignment.Top keeps it
                // level with the first line of a device name that wraps.
                Text(
                    Converters.percentToString(pair.second),
                    style = MaterialTheme.typography.labelSecondaryEmphasis,
                    color = Color.TextPrimary
                )
            }
        }
    }
}

@Preview
@Composable
fun VibrationExposureByToolPreview() {
    // The samples include a zero value to show how a zero share is drawn.
    val listOfPairDeviceAndPercent = listOf(
        Pair(Device("Device A", "22:33:44:55"), 3.4f),
        Pair(Device("Device B", "22:33:44:55"), 1.5f),
        Pair(Device("Device C", "22:33:44:55"), 0.3f),
        Pair(Device("Device D", "22:33:44:55"), 0f),
    )

   MyTalnoraTheme {
        VibrationExposureByTool(
            values = listOfPairDeviceAndPercent,
            modifier = Modifier.padding(16.dp)
        )
    }
}
