package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R

// @formatter:off
private val `lambda-1`: @Composable() () -> Unit =
    @Composable {
        // spacedBy puts 8 dp only between neighbouring items, with no gap before the first or
        // after the last.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            ToolDataItem(
                icon = R.drawable.ic_battery,
                title = stringResource(id = R.string.battery_level_title),
                valueText = "50 %",
                onClick = { }
            )

            // This item passes no onClick, so it relies on a default that ToolDataItem must
            // declare.
            ToolDataItem(
                icon = R.drawable.ic_bluetooth,
                title = stringResource(id = R.string.bluetooth_state_title),
                valueText = stringResource(id = R.string.bluetooth_state_on)
            )
        }
    }
// @formatter:on
