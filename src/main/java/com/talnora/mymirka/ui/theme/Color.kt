/*
 * Defines the app's named color constants, plus a Colors extension that reads the palette
 * background. The text colors are aliases, so editing Dark or Black also changes TextSecondary or
 * TextPrimary.
 */
package com.talnora.mymirka.ui.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color as ComposeColor

object Color {
    val Brand = ComposeColor(0xFFFDC100)
    val Secondary = ComposeColor(0xFF0481AD)
    val Black = ComposeColor(0xFF101820)
    val Dark = ComposeColor(0xFF6E6E6D)
    val MediumDark = ComposeColor(0xFF9D9D9C)
    val Light = ComposeColor(0xFFE1E0E0)
    val ExtraLight = ComposeColor(0xFFF6F5F5)
    val White = ComposeColor(0xFFFFFFFF)

    val TextSecondary = Dark
    val TextPrimary = Black

    /**
     * Status colors stand apart from the base scale, and the palette in Theme.kt does not use
     * them.
     */
    val Danger = ComposeColor(0xFFFF0000)
    val Info = ComposeColor(0xFF3A75C2)
    val InfoLight = ComposeColor(0xFFB4D0F4)
    val Warning = ComposeColor(0xFFFFAD4D)
    val Success = ComposeColor(0xFF5ECE7B)
}

/** Screen background, as set in the theme palette. */
val Colors.mainBackground: ComposeColor get() = background
