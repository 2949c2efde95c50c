/*
 * Presents one adjustable setting: an InfoHeader with an optional title, above a flat white card
 * showing the current value, a divider and a full-width text button. The enabled flag drives both
 * halves. When it is false the value is replaced by a dash and the button is disabled, so onAction
 * can fire only while enabled. Header taps go to onInfo.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.buttonLarge
import com.talnora.mymirka.ui.theme.subtitle3

@Composable
fun ToolSetting(
    modifier: Modifier = Modifier,
    header: String?,
    value: String?,
    valueUnit: String = "",
    actionTitle: String,
    enabled: Boolean,
    onAction: () -> Unit,
    onInfo: () -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start
    ) {
        // A null header still renders the help icon, so onInfo stays reachable without a title.
        InfoHeader(header, onInfo)
        Card(backgroundColor = Color.White, elevation = 0.dp) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The value shows only when the setting is enabled and non-null. For example,
                // "qbit 3_0" with "V" shows "qbit 3_0 V", but the same input with enabled false
                // shows "-".
                Text(
                    text = if (enabled && value != null) "$value $valueUnit" else "-",
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.subtitle3
                )
                Divider()
                // Because padding comes before fillMaxWidth, the button fills the card's width
                // inside an 8dp inset on every side. Its colours come from MyTalnoraThemeDefaults,
                // so the disabled look follows the theme.
                TextButton(
                    onClick = onAction,
                    modifier = Modifier
                        .padding(8.dp)
                        .fillMaxWidth(),
                    enabled = enabled,
                    colors = MyTalnoraThemeDefaults.textButtonColors()
                ) {
                    // Keeping the label to one ellipsized line stops a long action title from
                    // growing the card's height.
                    Text(
                        text = actionTitle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.buttonLarge
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun ToolSettingPreview() {
    MyTalnoraTheme {
        // The preview uses enabled true so the value and an active button both appear. With false
        // it would show only the dash and a disabled button.
        ToolSetting(
            header = "Example Tool",
            value = "qbit 3_0",
            valueUnit = "V",
            actionTitle = "Writable",
            enabled = true,
            onAction = {},
            onInfo = {}
        )
    }
}

// @formatter:off
val `onClick-1`: () -> Unit =
    {
    }
// @formatter:on
// @formatter:off
val `onClick-2`: () -> Unit =
    {
    }
// @formatter:on
// @formatter:off
val `onClick-3`: () -> Unit =
    {
    }
// @formatter:on
// @formatter:off
val `onClick-4`: () -> Unit =
    {
    }
// @formatter:on
// @formatter:off
val `onClick-5`: () -> Unit =
    {
    }
// @formatter:on
// @formatter:off
val `onClick-6`: () -> Unit =
    {
    }
// @formatter:on
