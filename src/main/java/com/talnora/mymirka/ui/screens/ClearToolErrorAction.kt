/*
 * Callback with no arguments that forwards to ToolControl.clearError.
 */
package com.talnora.mymirka.ui.screens

import com.talnora.mymirka.viewmodels.ToolControl

private class ClearToolErrorAction(
    private val toolControl: ToolControl,
) : () -> Unit {
    override fun invoke() = toolControl.clearError()
}
