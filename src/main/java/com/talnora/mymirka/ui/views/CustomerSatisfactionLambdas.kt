/*
 * Shows a satisfaction rating preset to 3, whose changes go to a do-nothing callback.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.runtime.Composable

val CustomerSatisfactionContent: @Composable () -> Unit = {
    CustomerSatisfaction(
        value = 3,
        onValueChanged = CustomerSatisfactionValueLambda
    )
}
