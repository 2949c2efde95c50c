/*
 * Singleton used as the Theming Connect TextButton's onClick; invoking it does nothing.
 */
package com.talnora.mymirka.ui.screens

internal object ThemingConnectTextButtonOnClick : () -> Unit {
    override fun invoke() {
    }
}
