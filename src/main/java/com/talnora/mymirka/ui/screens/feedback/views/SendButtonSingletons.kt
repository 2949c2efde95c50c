package com.talnora.mymirka.ui.screens.feedback.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

// Preview content of the SendButton composable, also shown on a background-colored surface
@Suppress("all")
object SendButtonSingletons {
    /**
     * Stacks three SendButton states for comparison: default, loading and explicitly enabled.
     */
    internal val sendButtons: @Composable () -> Unit = @Composable {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Passes only onSend, so every other parameter keeps its default.
            SendButton(
                onSend = { },
            )

            SendButton(
                sending = true,
                onSend = { },
            )

            SendButton(
                isValid = true,
                onSend = { },
            )
        }
    }

    /**
     * Reuses sendButtons on the theme background so its colors can be judged in context.
     */
    internal val sendButtonsInSurface: @Composable () -> Unit = @Composable {
        Surface(
            color = MaterialTheme.colors.background,
            content = sendButtons,
        )
    }
}
