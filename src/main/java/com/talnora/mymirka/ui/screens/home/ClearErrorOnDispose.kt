/*
 * Disposal result for a DisposableEffect: when the effect is disposed, it clears the current error
 * in Messages.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.compose.runtime.DisposableEffectResult
import com.talnora.mymirka.viewmodels.Messages

class ClearErrorOnDispose(private val messages: Messages): DisposableEffectResult {
    override fun dispose() {
        messages.clearError()
    }

}
