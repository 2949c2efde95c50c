/*
 * Callback that writes CHARGE_CYCLES_INFO into the shared dialog state each time it runs.
 */
package com.talnora.mymirka.ui.screens.tool

import androidx.compose.runtime.MutableState

class OpenChargeCyclesInfo(
    private val openDialog: MutableState<DialogTypes>
) :
    () -> Unit {

    override fun invoke() {
        openDialog.value = DialogTypes.CHARGE_CYCLES_INFO
    }
}
