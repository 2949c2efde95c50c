/*
 * Draws a card that shows one reading as a ring gauge with a status text. The value is divided by
 * maxValue, and that fraction, rounded to a whole percentage, picks a label and a colour from
 * range maps that the caller supplies. Two circular indicators are stacked to show the result,
 * with the text centred over them. The preview passes the same range maps through five readings,
 * one for each band and boundary.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.subtitle3
import kotlin.math.roundToInt

@Composable
fun ProgressReading(
    modifier: Modifier,
    title: String,
    value: Float? = null,
    maxValue: Float,
    valueUnit: String? = null,
    valueLabels: Map<IntRange, String>? = mapOf(),
    valueColors: Map<IntRange, Color>? = mapOf(),
    onInfo: () -> Unit,
) {
    // Null when there is no reading, which sends both lookups below to their fallbacks. Otherwise
    // this is a fraction, for example 5f/15f ≈ 0.333.
    val percentage = value?.div(maxValue)
    // Pick the label and colour whose percentage range contains the current reading
    val valueLabel: String = if (percentage != null) {
        // Ranges are tested in the map's iteration order, and mapOf keeps insertion order, so
        // where ranges overlap the first one listed wins. A null map or a percentage outside every
        // range gives "-".
        valueLabels?.keys
            ?.filter { it.contains((percentage * 100).roundToInt()) }
            ?.map { valueLabels[it] }
            ?.firstOrNull() ?: "-"
    } else "-"
    // This uses the same rounded percentage as the label. With no matching range it falls back to
    // ExtraLight, the track colour, so the coloured arc blends into the background ring.
    val valueColor: Color = if (percentage != null) {
        valueColors?.keys
            ?.filter { it.contains((percentage * 100).roundToInt()) }
            ?.map { valueColors[it] }
            ?.firstOrNull() ?: com.talnora.mymirka.ui.theme.Color.ExtraLight
    } else com.talnora.mymirka.ui.theme.Color.ExtraLight

    Column(modifier) {
        // The header receives onInfo as its click handler.
        InfoHeader(title = title, onClick = onInfo)
        Card(backgroundColor = androidx.compose.ui.graphics.Color.White, elevation = 0.dp) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp)
            ) {
                // Both indicators fill this one box, so they overlap exactly.
                val circleSize = 32.dp
                Box(modifier = Modifier.size(circleSize)) {
                    // A full ring in ExtraLight is drawn first and acts as the track.
                    CircularProgressIndicator(
                        progress = 1f,
                        modifier = Modifier.fillMaxSize(),
                        color = com.talnora.mymirka.ui.theme.Color.ExtraLight,
                        strokeWidth = 6.dp,
                    )
                    // This ring is drawn second, so it paints over the track. With no reading its
                    // progress is 0 and only the track shows.
                    CircularProgressIndicator(
                        progress = (percentage ?: 0f),
                        modifier = Modifier.fillMaxSize(),
                        color = valueColor,
                        strokeWidth = 6.dp,
                    )
                }
                // When a unit is given, the raw value and unit are shown instead of the range
                // label; with no reading the label's dash shows.
                Text(
                    text = if (valueUnit != null && value != null) "$value $valueUnit" else valueLabel,
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.subtitle3
                )
            }
        }
    }
}

@Preview
@Composable
fun ProgressReadingPreview() {
    // 100 is in both the caution and alarm ranges. Because caution is listed first, it wins at
    // exactly 100.
    val valueLabels: Map<IntRange, String> = mapOf(
        (0..50) to stringResource(id = R.string.normal_state_title),
        (51..100) to stringResource(id = R.string.caution_state_title),
        (100..Int.MAX_VALUE) to stringResource(id = R.string.alarm_state_title),
    )
    val valueColors: Map<IntRange, Color> = mapOf(
        (0..50) to com.talnora.mymirka.ui.theme.Color.Success,
        (51..100) to com.talnora.mymirka.ui.theme.Color.Warning,
        (100..Int.MAX_VALUE) to com.talnora.mymirka.ui.theme.Color.Danger,
    )
    MyTalnoraTheme {
        Surface(color = MaterialTheme.colors.background) {
            Column() {
                // No value is given, so the text is "-" and the arc is empty. The trailing {} is
                // the onInfo callback.
                ProgressReading(
                    Modifier.fillMaxWidth(),
                    title = "Current vibration",
                    value = null,
                    maxValue = 15f,
                    valueLabels = valueLabels,
                    valueColors = valueColors
                ) {}

                // 5/15 rounds to 33, which falls in 0..50, so this shows the normal label in
                // Success colour.
                ProgressReading(
                    Modifier.fillMaxWidth(),
                    title = "Current vibration",
                    value = 5f,
                    maxValue = 15f,
                    valueLabels = valueLabels,
                    valueColors = valueColors
                ) {}

                // 7.6/15 ≈ 0.507 rounds to 51, the first caution percentage.
                ProgressReading(
                    Modifier.fillMaxWidth(),
                    title = "Current vibration",
                    value = 7.6f,
                    maxValue = 15f,
                    valueLabels = valueLabels,
                    valueColors = valueColors
                ) {}

                // 15/15 gives 100, and the first range that matches is 51..100, so this still
                // shows caution.
                ProgressReading(
                    Modifier.fillMaxWidth(),
                    title = "Current vibration",
                    value = 15f,
                    maxValue = 15f,
                    valueLabels = valueLabels,
                    valueColors = valueColors
                ) {}

                // 15.1/15 ≈ 1.007 rounds to 101, which only 100..Int.MAX_VALUE contains, so this
                // shows alarm in Danger colour.
                ProgressReading(
                    Modifier.fillMaxWidth(),
                    title = "Current vibration",
                    value = 15.1f,
                    maxValue = 15f,
                    valueLabels = valueLabels,
                    valueColors = valueColors
                ) {}
            }
        }
    }
}
