/*
 * Lays out a tool's usage readings as three horizontal rows: current speed and vibration, total
 * usage time, then battery health and charge cycles. ToolUsage passes its connection flag,
 * nullable readings and info callbacks down to one composable per row. Each row blanks its values
 * when the tool is disconnected, by passing null or by leaving out the battery cells. The rows are
 * emitted directly into the caller's layout in that fixed order, with no container of their own.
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
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.views.ProgressReading
import com.talnora.mymirka.ui.views.ToolReading

import java.time.Duration

/**
 * Stateless entry point: every value comes from the caller, and each info callback is handed
 * unchanged to the matching reading's onInfo.
 */
@Composable
fun ToolUsage(
    isConnected: Boolean,
    currentSpeed: Int?,
    currentVibration: Float?,
    usageTime: Duration?,
    chargeCycles: Int?,
    health: Int?,
    onCurrentSpeedInfo: () -> Unit,
    onCurrentVibrationInfo: () -> Unit,
    onUsageTimeInfo: () -> Unit,
    onChargeCyclesInfo: () -> Unit,
    onHealthInfo: () -> Unit,
) {
    // Current readings.
    CurrentReadings(
        isConnected = isConnected,
        currentSpeed = currentSpeed,
        currentVibration = currentVibration,
        onCurrentSpeedInfo = onCurrentSpeedInfo,
        onCurrentVibrationInfo = onCurrentVibrationInfo
    )

    // Total usage time reading.
    TotalUsageTimeReading(
        isConnected = isConnected,
        usageTime = usageTime,
        onUsageTimeInfo = onUsageTimeInfo
    )

    // Battery readings.
    BatteryReadings(
        isConnected = isConnected,
        health = health,
        onHealthInfo = onHealthInfo,
        chargeCycles = chargeCycles,
        onChargeCyclesInfo = onChargeCyclesInfo
    )
}

/**
 * Shows speed only when connected and known, for example 1200 becomes "1200" with unit rpm;
 * otherwise the cell gets null.
 */
@Composable
fun CurrentReadings(
    isConnected: Boolean,
    currentSpeed: Int?,
    currentVibration: Float?,
    onCurrentSpeedInfo: () -> Unit,
    onCurrentVibrationInfo: () -> Unit
) {
    // Both children use weight(1f), so after the 16dp gap they split the row width equally.
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Current speed reading.
        ToolReading(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.current_speed_title),
            value = if (isConnected && currentSpeed != null) currentSpeed.toString() else null,
            valueUnit = "rpm",
            onInfo = onCurrentSpeedInfo
        )

        // Current vibration reading.
        ProgressReading(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.current_vibration_title),
            value = if (isConnected) currentVibration else null,
            maxValue = 15f,
            valueLabels = mapOf(
                IntRange(0, 50) to stringResource(R.string.normal_state_title),
                IntRange(51, 100) to stringResource(R.string.caution_state_title),
                IntRange(101, Int.MAX_VALUE) to stringResource(R.string.alarm_state_title)
            ),
            valueColors = mapOf(
                IntRange(0, 50) to Color.Success,
                IntRange(51, 100) to Color.Warning,
                IntRange(101, Int.MAX_VALUE) to Color.Danger
            ),
            onInfo = onCurrentVibrationInfo
        )
    }
}

/**
 * Usage time is formatted only while connected; when disconnected, null is passed without calling
 * the converter.
 */
@Composable
fun TotalUsageTimeReading(
    isConnected: Boolean,
    usageTime: Duration?,
    onUsageTimeInfo: () -> Unit
) {
    // The single weighted child takes the whole padded row width.
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Total usage time reading.
        ToolReading(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.usage_time_title),
            value = if (isConnected) Converters.durationToString(usageTime) else null,
            onInfo = onUsageTimeInfo
        )
    }
}

/**
 * Both battery cells depend on one combined check, so a missing health or charge-cycle value hides
 * both cells, not just one.
 */
@Composable
fun BatteryReadings(
    isConnected: Boolean,
    health: Int?,
    onHealthInfo: () -> Unit,
    chargeCycles: Int?,
    onChargeCyclesInfo: () -> Unit
) {
    // The row keeps its 8dp top and bottom padding even when the check fails and it has no
    // children, so some vertical space remains.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Battery readings.
        if (isConnected && health != null && chargeCycles != null) {
            // Health is shown as a whole number with a percent unit, for example 82 becomes "82"
            // and "%".
            ToolReading(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.battery_health_title),
                value = health.toString(),
                valueUnit = "%",
                onInfo = onHealthInfo
            )
            // The charge-cycle count is shown with no unit, for example 500 becomes "500".
            ToolReading(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.charge_cycles_title),
                value = chargeCycles.toString(),
                onInfo = onChargeCyclesInfo
            )
        }
    }
}

/**
 * Preview of a connected tool with no speed or vibration data, so those two cells get null while
 * usage time and battery cells show values.
 */
@ExperimentalMaterialApi
@Composable
@Preview
fun PreviewToolUsage() {
    MyTalnoraTheme {
        // The usage time of 7530 hours plus 20 minutes goes through Converters.durationToString,
        // so the preview shows how a large duration is formatted.
        ToolUsage(
            isConnected = true,
            currentSpeed = null,
            currentVibration = null,
            usageTime = Duration.ofHours(7530).plusMinutes(20),
            chargeCycles = 500,
            health = 82,
            onCurrentSpeedInfo = {},
            onCurrentVibrationInfo = {},
            onUsageTimeInfo = {},
            onChargeCyclesInfo = {},
            onHealthInfo = {}
        )
    }
}
