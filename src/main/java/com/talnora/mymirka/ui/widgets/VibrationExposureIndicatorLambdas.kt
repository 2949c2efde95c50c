/*
 * Builds sample content that stacks five VibrationExposureIndicator instances at fixed
 * percentages, plus a second lambda that puts that stack on a Surface. The second lambda calls the
 * first directly, so both render the same column.
 */
package com.talnora.mymirka.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val vibrationExposureIndicatorsContent = @Composable {
    Column(
        modifier = Modifier.Companion,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Companion.Start,
    ) {
        // Each indicator gets a no-op onInfo, so tapping info does nothing here; the values run
        // from empty to partly filled.
        VibrationExposureIndicator(percent = 0.0f, modifier = Modifier.padding(16.dp), onInfo = {})
        VibrationExposureIndicator(percent = 12.0f, modifier = Modifier.padding(16.dp), onInfo = {})
        VibrationExposureIndicator(percent = 51.0f, modifier = Modifier.padding(16.dp), onInfo = {})
        // 102 and 150 exceed 100, covering input past the full mark.
        VibrationExposureIndicator(percent = 102.0f, modifier = Modifier.padding(16.dp), onInfo = {})
        VibrationExposureIndicator(percent = 150.0f, modifier = Modifier.padding(16.dp), onInfo = {})
    }
}

/**
 * The Surface paints the theme background behind the column.
 */
internal val vibrationExposureIndicatorsSurfaceContent = @Composable {
    Surface(
        modifier = Modifier.Companion,
        color = MaterialTheme.colors.background,
    ) { vibrationExposureIndicatorsContent() }
}
