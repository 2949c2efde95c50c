package com.talnora.mymirka.ui.screens

/**
 * Empty handler, so clicking leaves this radio button selected.
 */
internal object `ComposableSingletons$ThemingKt$6$1$2$1` : () -> Unit {
    override fun invoke() {
    }
}
