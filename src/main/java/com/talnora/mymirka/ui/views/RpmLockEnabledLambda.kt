package com.talnora.mymirka.ui.views

/**
 * Callback that ignores its Boolean, so toggling the lock does nothing.
 */
internal object RpmLockEnabledLambda : (Boolean) -> Unit {
    /**
     * The parameter is never read; every call returns with no effect.
     */
    override fun invoke(enabled: Boolean) {
    }
}
