/*
 * Resets the shared bottom sheet state to NONE when the tool is disconnected; otherwise leaves it
 * unchanged.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

suspend fun clearBottomSheetIfDisconnected(
    isDisconnected: Boolean,
    bottomSheetContent: MutableState<BottomSheetContent>
) {
    if (isDisconnected) {
        bottomSheetContent.value = BottomSheetContent.NONE
    }
}
