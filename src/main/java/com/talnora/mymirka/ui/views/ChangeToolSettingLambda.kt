package com.talnora.mymirka.ui.views

// No-op change handler for a boolean setting.
internal object ChangeToolSettingLambda : (Boolean) -> Unit {
    /**
     * Ignores the new value, so toggling the setting has no effect.
     */
    override fun invoke(value: Boolean) {}
}
