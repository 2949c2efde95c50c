/*
 * Shows a single read-only measurement: an InfoHeader carrying the title and help icon, above a
 * flat white card with the value centred in subtitle3 style. Only the header reacts to taps,
 * forwarding them to onInfo. The caller's modifier goes on the outer column, so width and
 * placement come from the caller.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.subtitle3
import androidx.compose.material.Surface

@Composable
fun ToolReading(
    modifier: Modifier,
    title: String,
    value: String?,
    valueUnit: String = "",
    onInfo: () -> Unit
){

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // onInfo is passed by position, so it fills InfoHeader's second parameter, onClick.
        InfoHeader(title = title, onInfo)

        // The card's white comes from the Compose graphics Color, not the theme palette. Zero
        // elevation keeps it flat against the background.
        Card (
            backgroundColor = Color.White,
            elevation = 0.dp
        ){
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                // The value and unit are joined with a space. For example, "2000" and "rpm" give
                // "2000 rpm", while the empty default unit leaves "24 °C " with a trailing space.
                // A null value shows only a dash and drops the unit.
                Text(
                    text = if (value != null) "$value $valueUnit" else "-",
                    modifier = Modifier
                        .padding(16.dp),
                    style = MaterialTheme.typography.subtitle3
                )
            }

        }

    }
}

@Preview
@Composable
fun ToolReadingPreview(){
    MyTalnoraTheme {
        // The preview puts the unit inside the value string and leaves valueUnit at its default.
        ToolReading(modifier = Modifier, title = "Temperature", value = "24 °C", onInfo = {})
    }
}

// @formatter:off
private val ToolReadingContent: @Composable() () -> Unit =
    @Composable {
        // Here fillMaxWidth from the caller stretches the column, and the card's inner column
        // fills it.
        ToolReading(
            modifier = Modifier.fillMaxWidth(),
            title = "Current vibration",
            value = "2000",
            valueUnit = "rpm",
            onInfo = { }
        )
    }
// @formatter:on
private val ToolReadingSurfaceContent: @Composable() () -> Unit =
    @Composable {
        Surface(
            color = MaterialTheme.colors.background,
            content = ToolReadingContent
        )
    }
