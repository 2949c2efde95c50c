/*
 * Supplies Material color sets for buttons, radio buttons and outlined text fields, built from the
 * Color constants. Each one is @Composable because the underlying Material defaults read the
 * current theme for any color not passed here.
 */
package com.talnora.mymirka.ui.theme

import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.RadioButtonColors
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable

object MyTalnoraThemeDefaults {
    @Composable
    fun buttonColors(): ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Brand,
        contentColor = Color.Black
    )

    /**
     * Built with buttonColors rather than outlinedButtonColors, so disabled colors follow the
     * filled-button defaults and only the background is made transparent.
     */
    @Composable
    fun outlinedButtonColors(): ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = androidx.compose.ui.graphics.Color.Transparent,
        contentColor = Color.Black
    )

    @Composable
    fun textButtonColors(): ButtonColors = ButtonDefaults.textButtonColors(
        contentColor = Color.Secondary
    )

    @Composable
    fun radioButtonColors(): RadioButtonColors = RadioButtonDefaults.colors(
        selectedColor = Color.Secondary
    )

    /**
     * Colors that are not set here, such as the unfocused border and the label, keep the Material
     * outlined defaults.
     */
    @Composable
    fun outlinedTextFieldColors(): TextFieldColors = TextFieldDefaults.outlinedTextFieldColors(
        textColor = Color.Black,
        cursorColor = Color.Black,
        focusedBorderColor = Color.Black
    )
}
