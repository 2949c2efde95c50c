/*
 * Singleton onClick for the Theming screen's first radio button; invoking it does nothing.
 */
package com.talnora.mymirka.ui.screens

internal object ThemingFirstRadioButtonOnClick : () -> Unit {
    override fun invoke() {
    }
}
