/*
 * Creates a fresh bottom-sheet content state set to NONE; it is not remembered, so the caller must
 * hold it.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun ToolScreenBottomSheetContentInit(): MutableState<BottomSheetContent> {
    return mutableStateOf(BottomSheetContent.NONE)
}
