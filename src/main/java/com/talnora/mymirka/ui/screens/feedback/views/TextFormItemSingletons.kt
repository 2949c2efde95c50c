package com.talnora.mymirka.ui.screens.feedback.views

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Preview content of the TextFormItem composable, also shown on a background-colored surface
@Suppress("all")
object TextFormItemSingletons {
    /**
     * A read-only item filled with a sample 13-digit value, to check how a long unbroken number
     * lays out.
     */
    internal val eanCodeItem = @Composable {
        TextFormItem(
            modifier = Modifier.padding(16.dp),
            label = "EAN Code",
            text = "1234567890123",
        )
    }

    /**
     * Reuses eanCodeItem on the theme background color.
     */
    internal val eanCodeItemInSurface = @Composable {
        Surface(
            color = MaterialTheme.colors.background,
            content = eanCodeItem,
        )
    }
}
