/*
 * Shows a scrollable list of full-width text buttons, one per guide, and hands the tapped guide to
 * the caller's onSelect callback; the preview feeds it three sample guides with no steps.
 */
package com.talnora.mymirka.ui.screens.troubleshooting

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.models.Guide
import com.talnora.mymirka.ui.theme.MyTalnoraThemeDefaults
import com.talnora.mymirka.ui.theme.buttonLarge

@Composable
fun GuideList(guides: List<Guide>, onSelect: (Guide) -> Unit) {
    // The 16dp padding surrounds the whole list, and each button adds its own 8dp, so neighbouring
    // buttons sit 16dp apart.
    LazyColumn(modifier = Modifier.padding(16.dp)) {
        // An empty list renders no rows; with no keys given, rows are tracked by position.
        items(guides) { guide ->
            TextButton(
                onClick = { onSelect(guide) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                colors = MyTalnoraThemeDefaults.textButtonColors()
            ) {
                Text(
                    guide.title,
                    style = MaterialTheme.typography.buttonLarge,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Preview
@Composable
fun GuidesPreview() {
    // The trailing empty lambda is onSelect, so taps do nothing in the preview.
    GuideList(
        listOf(
            Guide("Guide 1", steps = emptyList()),
            Guide("Guide 2", steps = emptyList()),
            Guide("Guide 3", steps = emptyList())
        )
    ) {}
}
