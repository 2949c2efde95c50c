/*
 * Returns a callback that closes the current-speed info dialog by resetting openDialog to NONE.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

internal fun ToolScreenDismissCurrentSpeedInfo(
    openDialog: MutableState<DialogTypes>,
): () -> Unit {
    return {
        openDialog.value = DialogTypes.NONE
    }
}
