/*
 * Wraps content in MaterialTheme with the app's palette, Typography and Shapes. The palette maps
 * primary to white and puts the brand color on secondary. Components colored from primary by
 * default, such as Button, therefore get a white background unless they are given buttonColors.
 */
package com.talnora.mymirka.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val LightColorPalette = lightColors(
    primary = Color.White,
    primaryVariant = Color.White,
    secondary = Color.Brand,
    secondaryVariant = Color.Secondary,
    background = Color.ExtraLight,
    surface = Color.White,
    onPrimary = Color.Black,
    onSecondary = Color.Black,
    onBackground = Color.Black,
    onSurface = Color.Black
)

// No separate dark palette; dark mode uses the light colors
private val DarkColorPalette = LightColorPalette

/**
 * Callers must sit inside this composable for MaterialTheme.colors.mainBackground and the
 * Typography extensions to resolve to these values.
 */
@Composable
fun MyTalnoraTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colors = if (darkTheme) DarkColorPalette else LightColorPalette,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
