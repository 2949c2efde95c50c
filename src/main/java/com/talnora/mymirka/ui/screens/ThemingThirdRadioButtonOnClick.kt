/*
 * Singleton onClick for the Theming screen's third radio button; invoking it does nothing.
 */
package com.talnora.mymirka.ui.screens

internal object ThemingThirdRadioButtonOnClick : () -> Unit {
    override fun invoke() {
    }
}
