package com.talnora.mymirka.ui.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// @formatter:off
private val `lambda-1`: @Composable() () -> Unit =
    @Composable {
        // fillMaxWidth stretches the reading across the full width the Surface allows.
        ToolReading(
            modifier = Modifier.fillMaxWidth(),
            title = "Current vibration",
            value = "2000",
            unit = "rpm",
            onClick = { }
        )
    }
// @formatter:on
private val `lambda-2`: @Composable() () -> Unit =
    @Composable {
        // Surface supplies the theme background and a matching content colour.
        Surface(
            color = MaterialTheme.colors.background,
            content = `lambda-1`
        )
    }
