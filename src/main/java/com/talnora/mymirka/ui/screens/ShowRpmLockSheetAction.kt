/*
 * Opens the bottom sheet on the RPM lock settings. Invoking launches a coroutine in the given
 * scope because show() suspends. The body is selected before show() so the sheet opens with that
 * content.
 */
package com.talnora.mymirka.ui.screens

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowRpmLockSheetAction(private val scope: CoroutineScope, private val bottomSheetContent: MutableState<BottomSheetContent>, private val bottomSheetState: ModalBottomSheetState) : Function0<Unit> {
    override fun invoke() {
        this.scope.launch {
            bottomSheetContent.value = BottomSheetContent.RPM_LOCK
            bottomSheetState.show()
        }
    }
}
