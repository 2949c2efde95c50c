/*
 * A no-argument callback that clears the error held by the current ToolControl, and throws if that
 * state holds null.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.State

import com.talnora.mymirka.viewmodels.ToolControl

class DismissFailedToRenameDialog(
    private val toolControl: State<ToolControl?>
) : () -> Unit {
    override fun invoke() {
        toolControl.value!!.clearError()
    }
}
