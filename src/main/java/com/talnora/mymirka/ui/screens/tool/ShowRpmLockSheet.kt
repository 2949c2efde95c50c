/*
 * Suspending action that sets the sheet content to RPM_LOCK first and then awaits show(), so the
 * sheet opens with that body already chosen.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState

class ShowRpmLockSheet(
    private val bottomSheetContent: MutableState<BottomSheetContent>,
    private val bottomSheetState: ModalBottomSheetState
) {

    suspend operator fun invoke() {
        bottomSheetContent.value = BottomSheetContent.RPM_LOCK
        bottomSheetState.show()
    }
}
