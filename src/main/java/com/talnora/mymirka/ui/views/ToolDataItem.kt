/*
 * Renders one labelled data line: an icon in a fixed-width slot, a title, a value, and a trailing
 * help icon when an info callback is supplied. The nullable onInfoClick decides both whether the
 * row reacts to taps and whether the help icon appears, so callers get both or neither. The
 * preview and the private sample show rows with and without the callback.
 */
package com.talnora.mymirka.ui.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.labelTertiary
import com.talnora.mymirka.ui.theme.labelTertiaryEmphasis
import androidx.compose.ui.res.stringResource

@Composable
fun ToolDataItem(
    @DrawableRes icon: Int,
    title: String,
    value: String?,
    onInfoClick: (() -> Unit)? = null,
) {
    Box(
        modifier = if (onInfoClick != null) {
            Modifier.clickable { onInfoClick() }
        } else {
            Modifier
        },
        contentAlignment = Alignment.TopStart,
    ) {
        // The row has no fillMaxWidth, so its children pack from the start with 8dp gaps. The help
        // icon therefore follows the value directly instead of sitting at the far edge.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The 24dp slot centres the icon and gives every row the same offset before its title,
            // keeping titles aligned in a column of rows.
            Box(
                modifier = Modifier.width(24.dp),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    tint = Color.Dark,
                )
            }

            Text(
                text = title,
                style = MaterialTheme.typography.labelTertiary,
                color = Color.TextSecondary,
            )

            // A null value shows a dash, so the row keeps its title and layout when no reading is
            // available.
            Text(
                text = value ?: "-",
                style = MaterialTheme.typography.labelTertiaryEmphasis,
                color = Color.TextPrimary,
            )

            // This is the same null check as the modifier above, so the help icon appears exactly
            // on the rows that accept taps.
            if (onInfoClick != null) {
                Icon(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(R.drawable.ic_outline_help_outline_24),
                    tint = Color.TextSecondary,
                    contentDescription = null,
                )
            }
        }
    }
}

@Preview
@Composable
fun ToolDataItemPreview() {
    MyTalnoraTheme {
        Column {
            ToolDataItem(R.drawable.ic_outline_transform_24, "Conversión", "54.429 $")
            // The second entry passes an empty callback, which is enough to make it clickable and
            // show the help icon.
            ToolDataItem(R.drawable.ic_outline_transform_24, "Conversiones", "30", onInfoClick = {})
        }
    }
}

// @formatter:off
private val ToolDataItemsContent: @Composable() () -> Unit =
    @Composable {
        // The 8dp spacing separates the rows, since each row adds no vertical padding of its own.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The empty callback here still turns on the help icon and the click handling for the
            // battery row.
            ToolDataItem(
                icon = R.drawable.ic_battery,
                title = stringResource(id = R.string.battery_level_title),
                value = "50 %",
                onInfoClick = { }
            )

            // This item passes no onInfoClick, so it relies on the null default.
            ToolDataItem(
                icon = R.drawable.ic_bluetooth,
                title = stringResource(id = R.string.bluetooth_state_title),
                value = stringResource(id = R.string.bluetooth_state_on)
            )
        }
    }
// @formatter:on
