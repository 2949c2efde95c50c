/*
 * Draws a horizontal row of 8dp round dots, one per page, and taps on a dot report its zero-based
 * index through onClick. The dot whose index equals progress takes selectedColor and every other
 * dot takes unselectedColor. The preview stacks four such rows, moving the highlight from the
 * first to the last dot.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talnora.mymirka.ui.theme.Color

@Composable
fun PageControl(
    modifier: Modifier = Modifier,
    count: Int,
    progress: Int = 0,
    selectedColor: androidx.compose.ui.graphics.Color = Color.MediumDark,
    unselectedColor: androidx.compose.ui.graphics.Color = Color.Light,
    onClick: (Int) -> Unit
) {

    LazyRow(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {

        // Indices run from 0 to count - 1, so count 0 leaves the row empty; a progress outside
        // that range highlights no dot.
        items(count) { index ->
            Box(modifier = Modifier
                .clickable { onClick(index) }
                .size(8.dp)
                .clip(CircleShape)
                .background(if (index == progress) selectedColor else unselectedColor))
        }
    }
}

@Preview
@Composable
fun PageControlPreview() {
    Column (
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // With the default progress of 0, the first of the four dots is highlighted.
        PageControl(count = 4, onClick = { })
        PageControl(count = 4, progress = 1, onClick = { })
        PageControl(count = 4, progress = 2, onClick = { })
        PageControl(count = 4, progress = 3, onClick = { })

    }
}
