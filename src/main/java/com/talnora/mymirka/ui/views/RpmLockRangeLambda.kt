package com.talnora.mymirka.ui.views

/**
 * Callback that ignores its Boolean, so toggling the range does nothing.
 */
internal object RpmLockRangeLambda : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
