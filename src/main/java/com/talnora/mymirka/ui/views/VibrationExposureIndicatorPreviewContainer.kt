package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.ui.widgets.VibrationExposureIndicator

/**
 * Preview container allowing visual inspection of [VibrationExposureIndicator] items layed out
 * in a column, showing different states of the visualization at the same time.
 */
@Preview(
    showBackground = false,
    showSystemUi = true
)
@Composable
fun VibrationExposureIndicatorPreviewContainer(
) {
    // Surface paints the theme background so each indicator state is seen against the app's real
    // backdrop, since the preview itself sets showBackground to false.
    Surface(color = MaterialTheme.colors.background) {
        // spacedBy adds 16 dp on top of each item's own 16 dp padding, so neighbours sit 48 dp
        // apart.
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Values run from zero up past 100, so the extremes and a middle state can be compared
            // side by side.
            VibrationExposureIndicator(0f, Modifier.padding(16.dp), {})
            // 12 appears twice so the clickable and unclickable forms can be compared at one
            // value.
            VibrationExposureIndicator(12f, Modifier.padding(16.dp), {})
            // No click handler
            VibrationExposureIndicator(12f, Modifier.padding(16.dp), null)
            // The third argument is the click handler; passing an empty lambda keeps the item
            // clickable, unlike the null case above.
            VibrationExposureIndicator(51f, Modifier.padding(16.dp), {})
            // 102 and 150 both exceed 100, showing how values past full scale are drawn.
            VibrationExposureIndicator(102f, Modifier.padding(16.dp), {})
            VibrationExposureIndicator(150f, Modifier.padding(16.dp), {})
        }
    }
}
