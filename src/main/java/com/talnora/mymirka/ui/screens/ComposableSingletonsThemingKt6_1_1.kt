package com.talnora.mymirka.ui.screens

/**
 * Empty click handler: pressing Connect has no effect.
 */
internal object `ComposableSingletons$ThemingKt$6$1$1` : () -> Unit {
    override fun invoke() {
    }
}
