/*
 * Renders a map of label and value pairs as a padded vertical list, with each key drawn above its
 * value and dividers between entries. The preview feeds it a fixed sample map inside the app
 * theme.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.labelPrimary
import com.talnora.mymirka.ui.theme.labelSecondary

/**
 * Entries appear in the map's own iteration order. An empty map renders an empty padded column.
 */
@ExperimentalMaterialApi
@Composable
fun ToolDetails(items: Map<String, String>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        items.entries.forEachIndexed { index, item ->
            Text(
                text = item.key,
                color = Color.Dark,
                style = MaterialTheme.typography.labelSecondary
            )
            Text(
                text = item.value ?: "",
                color = Color.Black,
                style = MaterialTheme.typography.labelPrimary
            )

            // No divider after the last item
            if (index + 1 != items.size) {
                // With six entries, indices 0 to 4 get a divider and index 5 does not, because 5 +
                // 1 equals the size.
                Divider(
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
                )
            }
        }
    }
}

/**
 * This annotation is repeated here because calling ToolDetails requires opting in to the
 * experimental API.
 */
@ExperimentalMaterialApi
@Preview
@Composable
fun PreviewToolDetails() {
    // mapOf keeps insertion order, so these six rows show in this sequence with five dividers.
    val items = mapOf(
        "Solution Number" to "260852",
        "Hardware Version" to "Version: 1",
        "Firmware Version" to "Version: 1",
        "Boost Converter Firmware" to "Version: 1",
        "Power Board Hardware" to "Version: 2",
        "Motor Firmware" to "Version: v1.43"
    )

    MyTalnoraTheme {
        ToolDetails(items)
    }
}
