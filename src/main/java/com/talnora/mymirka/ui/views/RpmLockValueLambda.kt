/*
 * Receives the chosen RPM lock value and ignores it.
 */
package com.talnora.mymirka.ui.views

internal object RpmLockValueLambda : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
