/*
 * Callback that writes BATTERY_LEVEL_INFO into the shared dialog state each time it runs.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

class OpenBatteryLevelInfo(
    private val openDialog: MutableState<DialogTypes>
) :
    () -> Unit {

    override fun invoke() {
        openDialog.value = DialogTypes.BATTERY_LEVEL_INFO
    }
}
