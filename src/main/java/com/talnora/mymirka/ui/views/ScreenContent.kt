/*
 * Places screen content in a full-size column: on screens wider than 600 dp it sits in a 600 dp
 * column centered horizontally, and otherwise it goes straight into the outer column.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ScreenContent(content: @Composable () -> Unit) {
    BoxWithConstraints {
        // The check is strict, so a width of exactly 600 dp takes the narrow path. Either way, the
        // column holding the content is never wider than 600 dp.
        val isWide = maxWidth > 600.dp

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isWide) {
                Column(
                    modifier = Modifier.width(600.dp)
                ) {
                    content()
                }
            } else {
                content()
            }
        }
    }
}
