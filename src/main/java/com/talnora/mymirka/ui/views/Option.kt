/*
 * Pairs an integer choice with its vector icon and string resource label.
 */
package com.talnora.mymirka.ui.views

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Data class equality compares value, icon and textId together.
 */
data class Option(val value: Int, val icon: ImageVector, @StringRes val textId: Int)
