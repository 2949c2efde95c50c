/*
 * Receives the auto-stop toggle state and ignores it entirely.
 */
package com.talnora.mymirka.ui.views

internal object AutoStopEnabledLambda : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
    }
}
