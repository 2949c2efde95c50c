/*
 * Suspending action that works only when isDisconnected was true at construction: it hides the
 * bottom sheet and then clears ToolControl; otherwise it does nothing.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.MutableState

import com.talnora.mymirka.viewmodels.ToolControl

private class ResetConnectionSheetAction(
    private val isDisconnected: Boolean,
    private val bottomSheetContent: MutableState<BottomSheetContent>,
    private val toolControl: ToolControl,
) {
    suspend operator fun invoke() {
        if (isDisconnected) {
            bottomSheetContent.value = BottomSheetContent.NONE
            toolControl.clear()
        }
    }
}
