/*
 * Renders one tool setting as a switch that turns it on or off and a slider that picks an integer
 * value. The switch reports each toggle at once, and its checked state comes only from enabled.
 * The slider moves a local saveable value during a drag, snapping each move to a multiple of step.
 * It reports the rounded value to the caller only when the drag finishes.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import kotlin.math.roundToInt
import kotlin.ranges.IntRange

/**
 * A null value shows "-" in the label and puts the slider thumb at range.first, or at 0 when range
 * is also null; step must not be zero, since both the snapping and the tick count divide by it.
 */
@Composable
@ExperimentalMaterialApi
fun ChangeToolSetting(
    modifier: Modifier,
    title: String,
    valueUnit: String = "",
    range: IntRange?,
    value: Int?,
    step: Int,
    enabled: Boolean,
    onCheckedChanged: (Boolean) -> Unit,
    onValueChanged: (Int) -> Unit
) {
    // Seeded from value and kept across recreation; a later change to value from the caller
    // seeds it again.
    var currentValue by rememberSaveable(value) { mutableStateOf(value?.toFloat()) }
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both strings are format patterns filled with title; which one is shown depends only
            // on enabled.
            Text(
                text = if (enabled) stringResource(R.string.setting_turned_on).format(title) else stringResource(
                    R.string.setting_turned_off
                ).format(title),
                color = Color.Black,
                style = MaterialTheme.typography.body1
            )
            // The switch shows only the enabled parameter, so it moves only after the caller
            // recomposes this view with the new state.
            Switch(
                checked = enabled,
                onCheckedChange = { onCheckedChanged(it) },
            )
        }
        Text(
            text = "$title: ${currentValue?.roundToInt() ?: "-"} $valueUnit",
            color = Color.Black,
            style = MaterialTheme.typography.body1
        )
        // Snapping example: with step 5, a drag to 12.6 gives 12.6 / 5 = 2.52, which rounds to 3,
        // so the value is 15. With range 0..100 and step 1, steps is 100 / 1 - 1 = 99 inner ticks,
        // giving 101 stops; a null range gives a 0..1 track with no ticks. onValueChangeFinished
        // passes nothing on while currentValue is still null.
        Slider(
            value = currentValue ?: range?.first?.toFloat() ?: 0f,
            onValueChange = { currentValue = ((it / step).roundToInt() * step).toFloat() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp),
            enabled = enabled,
            valueRange = range?.let{ it.first.toFloat()..it.last.toFloat() } ?: 0f..1f,
            steps = if (range == null) 0 else (range.last - range.first) / step - 1,
            onValueChangeFinished = { currentValue?.let { onValueChanged(it.roundToInt()) } },
            colors = SliderDefaults.colors(
                activeTrackColor = MaterialTheme.colors.secondaryVariant,
                inactiveTrackColor = Color.LightGray,
                activeTickColor = Color.Transparent,
                inactiveTickColor = Color.Transparent
            ),
        )
    }
}

@ExperimentalMaterialApi
@Composable
@Preview(showBackground = true)
fun ChangeToolSettingPreview() {
    MyTalnoraTheme {
        // Shows the slider enabled over 0..100 in steps of 1, starting at 0.
        ChangeToolSetting(
            Modifier.size(100.dp),
            "Title",
            "pt",
        0..100,
            0,
            1,
            true,
            onCheckedChanged = {},
            onValueChanged = {}
        )
    }
}
