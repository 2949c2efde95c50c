/*
 * Callback that writes CURRENT_USAGE_TIME_INFO into the shared dialog state each time it runs.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

class OpenCurrentUsageTimeInfo(
    private val openDialog: MutableState<DialogTypes>
) :
    () -> Unit {

    override fun invoke() {
        openDialog.value = DialogTypes.CURRENT_USAGE_TIME_INFO
    }
}
