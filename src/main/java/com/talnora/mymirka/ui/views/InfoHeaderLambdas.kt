/*
 * Renders an InfoHeader titled "Current vibration" whose click callback does nothing.
 */
package com.talnora.mymirka.ui.views

import androidx.compose.runtime.Composable

internal object InfoHeaderClickLambda : () -> Unit {
    override fun invoke() {
    }
}

val InfoHeaderContent: @Composable () -> Unit = {
    InfoHeader(
        title = "Current vibration",
        onClick = InfoHeaderClickLambda
    )
}
