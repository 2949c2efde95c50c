package com.talnora.mymirka.ui.views

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

// @formatter:off
private val `lambda-1`: @Composable() () -> Unit =
    @Composable {
        InfoHeader(
            name = "Warmtec 3012",
            dateOfManufacture = "XX.XX.XXXX",
            dateOfCommission = "XX.XX.XXXX"
        )
    }
// @formatter:on
private val `lambda-2`: @Composable() () -> Unit =
    @Composable {
        // Surface paints the theme background behind the header and gives `lambda-1` a content
        // colour matching that background.
        Surface(
            color = MaterialTheme.colors.background,
            content = `lambda-1`
        )
    }
