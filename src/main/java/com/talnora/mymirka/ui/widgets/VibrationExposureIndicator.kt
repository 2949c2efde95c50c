/*
 * Draws a labeled vibration-exposure gauge: an info header, then a row with a horizontal bar and
 * the percentage as text. One color is picked from the percent range and shared by the bar and the
 * text. The bar's fill is capped at full, while the text shows the uncapped value. A preview
 * renders the gauge inside the app theme.
 */
package com.talnora.mymirka.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.labelPrimaryEmphasis
import com.talnora.mymirka.ui.views.InfoHeader

@Composable
fun VibrationExposureIndicator(
    percent: Float,
    modifier: Modifier = Modifier,
    onInfo: (() -> Unit)?
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The ranges overlap at 50, and the first match wins, so exactly 50 gives Success.
            // Values below 0 or above 100 fall through to Danger; for example, 120 is Danger.
            val scaleColor = when {
                percent in 0f..50f -> Color.Success
                percent in 50f..100f -> Color.Warning
                else -> Color.Danger
            }

            // A null onInfo becomes an empty lambda, so the header always gets a click handler,
            // even one that does nothing.
            InfoHeader(
                title = stringResource(R.string.my_vibration_exposure_title),
                onClick = onInfo ?: {}
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only the upper end is capped: 70 gives 0.7, and 150 gives a full bar of 1f.
                val progress = if (percent <= 100.0) percent / 100 else 1f
                LinearProgressIndicator(
                    modifier = Modifier
                        .weight(1f)
                        .height(24.dp),
                    progress = progress,
                    color = scaleColor,
                    backgroundColor = androidx.compose.ui.graphics.Color.White
                )

                // toInt truncates toward zero, so 150.9 reads "150%" while the bar is already
                // full.
                Text(
                    modifier = Modifier.padding(start = 16.dp),
                    text = "${percent.toInt()}%",
                    color = scaleColor,
                    style = MaterialTheme.typography.labelPrimaryEmphasis
                )
            }
        }
    }
}

@Preview
@Composable
fun PreviewVibrationExposureIndicator() {
    MyTalnoraTheme {
        // 70 falls in the 50 to 100 range, so the preview shows the Warning color with the bar 0.7
        // full.
        VibrationExposureIndicator(percent = 70f, onInfo = {})
    }
}
