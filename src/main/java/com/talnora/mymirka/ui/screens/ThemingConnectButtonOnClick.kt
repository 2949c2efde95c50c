/*
 * Singleton used as the Theming Connect Button's onClick; invoking it does nothing.
 */
package com.talnora.mymirka.ui.screens

internal object ThemingConnectButtonOnClick : () -> Unit {
    override fun invoke() {
    }
}
