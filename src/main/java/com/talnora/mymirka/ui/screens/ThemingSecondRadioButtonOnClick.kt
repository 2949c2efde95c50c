/*
 * Singleton onClick for the Theming screen's second radio button; invoking it does nothing.
 */
package com.talnora.mymirka.ui.screens

internal object ThemingSecondRadioButtonOnClick : () -> Unit {
    override fun invoke() {
    }
}
