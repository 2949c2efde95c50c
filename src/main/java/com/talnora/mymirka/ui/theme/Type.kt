/*
 * Builds the app's Typography on the Lato font family and adds named extension styles over it.
 * Some extensions alias Material slots: heading1 is h4, bodyNormal is body1 and buttonLarge is
 * button, so editing a slot changes both names. The other extensions construct standalone
 * TextStyles on each read. Callers reach them through MaterialTheme.typography.
 */
package com.talnora.mymirka.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.talnora.mymirka.R

/**
 * Three faces are bundled: regular, italic at Normal weight, and bold. No bold italic face is
 * supplied.
 */
private val Lato = FontFamily(
    Font(
        resId = R.font.lato_regular,
        weight = FontWeight.Normal,
    ),
    Font(
        resId = R.font.lato_italic,
        weight = FontWeight.Normal,
        style = FontStyle.Italic
    ),
    Font(
        resId = R.font.lato_bold,
        weight = FontWeight.Bold
    )
)

// Set of Material typography styles
val Typography = Typography(
    defaultFontFamily = Lato,
    h4 = TextStyle( //talnora heading1
        fontWeight = FontWeight.Normal,
        fontSize = 24.sp,
        letterSpacing = .25.sp
    ),
    h5 = TextStyle( //talnora heading2
        fontWeight = FontWeight.Normal,
        fontSize = 20.sp,
        letterSpacing = 0.sp
    ),
    h6 = TextStyle( //talnora heading3
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp,
        letterSpacing = .15.sp
    ),
    subtitle1 = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 32.sp,
        letterSpacing = .15.sp
    ),
    subtitle2 = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 24.sp,
        letterSpacing = .1.sp
    ),
    body1 = TextStyle( //talnora bodyNormal
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        letterSpacing = 0.5.sp,
        lineHeight = 24.sp
    ),
    body2 = TextStyle( //talnora bodySmall
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        letterSpacing = .25.sp
    ),
    button = TextStyle( //talnora buttonLarge
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp,
        letterSpacing = 1.25.sp
    ),
    caption = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 10.sp,
        letterSpacing = 0.4.sp
    )
)

// Talnora additional typography styles
val Typography.heading1: TextStyle
    get() = h4
val Typography.heading2: TextStyle
    get() = h5
val Typography.heading3: TextStyle
    get() = h6
/**
 * Built outside the Typography constructor, so defaultFontFamily never reaches it. The style has
 * no font family of its own, and every read allocates a new TextStyle. Its 18sp size sits between
 * subtitle2 (24sp) and heading3 (16sp).
 */
val Typography.subtitle3: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp,
        letterSpacing = .1.sp
    )
val Typography.bodyNormal: TextStyle
    get() = body1
val Typography.bodySmall: TextStyle
    get() = body2
/**
 * Label styles pair by size: 16sp for primary, 14sp for secondary and 12sp for tertiary, each with
 * a Normal variant and a Bold Emphasis variant. Like subtitle3, they set no font family or letter
 * spacing.
 */
val Typography.labelPrimary: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp
    )
val Typography.labelPrimaryEmphasis: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp
    )
val Typography.labelSecondary: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp
    )
val Typography.labelSecondaryEmphasis: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 14.sp
    )
val Typography.labelTertiary: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp
    )
val Typography.labelTertiaryEmphasis: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp
    )
/**
 * Alias of the button slot, which is 16sp Bold with 1.25sp spacing. buttonSmall below copies those
 * values at 12sp but is a separate style, so edits to button do not reach it.
 */
val Typography.buttonLarge: TextStyle
    get() = button
val Typography.buttonSmall: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp,
        letterSpacing = 1.25.sp
    )
