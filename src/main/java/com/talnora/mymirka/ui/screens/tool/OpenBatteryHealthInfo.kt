/*
 * Callback that writes BATTERY_HEALTH_INFO into the shared dialog state each time it runs.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

class OpenBatteryHealthInfo(
    private val openDialog: MutableState<DialogTypes>
) :
    () -> Unit {

    override fun invoke() {
        openDialog.value = DialogTypes.BATTERY_HEALTH_INFO
    }
}
