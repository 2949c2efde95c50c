/*
 * Wraps the Material extended floating action button so it can look and act disabled. When enabled
 * is false, taps still reach the click lambda but it returns without calling onClick, and the
 * background switches from the theme's secondary colour to light grey.
 */
package com.talnora.mymirka.ui.widgets

import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

import com.talnora.mymirka.ui.theme.MyTalnoraTheme

/**
 * Because enabled defaults to true, callers that leave it out get a normal, clickable button.
 */
@Composable
fun DisableableExtendedFloatingActionButton(text: @Composable () -> Unit, onClick: () -> Unit, enabled: Boolean = true) {
    ExtendedFloatingActionButton(
        text = text,
        // Clicks are ignored while disabled; the button is greyed out instead
        onClick = { if (enabled) onClick() },
        backgroundColor = if (enabled) MaterialTheme.colors.secondary else Color.LightGray
    )
}

@Preview
@Composable
fun PreviewDisableableExtendedFloatingActionButton() {
    MyTalnoraTheme {
        DisableableExtendedFloatingActionButton(
            onClick = { },
            text = { Text(text = "Button", style = MaterialTheme.typography.button) },
        )
    }
}
