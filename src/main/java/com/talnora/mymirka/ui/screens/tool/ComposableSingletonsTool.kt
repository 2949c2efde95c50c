package com.talnora.mymirka.ui.screens.tool

import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import com.talnora.mymirka.ui.views.ToastMessage

// Snackbar content shown on the tool screen.
// Not ComposableSingletons$ToolKt: the compiler makes that class for Tool.kt
internal object ComposableSingletonsTool {
    /**
     * Renders every snackbar of the tool screen through ToastMessage instead of the default
     * snackbar look.
     */
    @JvmField
    var snackbar: @Composable (SnackbarData) -> Unit =
        { snackbarData: SnackbarData ->
            ToastMessage(snackbarData)
        }

    /**
     * Hands out the field itself, not a copy of its content.
     */
    internal fun getSnackbar(): @Composable (SnackbarData) -> Unit = snackbar
}
