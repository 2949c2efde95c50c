/*
 * Creates a new counter state at zero; the caller must remember it.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun ToolScreenFailCountInit(): MutableState<Int> {
    return mutableStateOf(0)
}
