/*
 * Disposal result that clears any MyTools error when its DisposableEffect leaves composition or
 * restarts.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.runtime.DisposableEffectResult

import com.talnora.mymirka.viewmodels.MyTools

class ToolScreenDisposeEffect(private val myTools: MyTools) : DisposableEffectResult {
    override fun dispose() {
        myTools.clearError()
    }
}
