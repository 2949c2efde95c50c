package com.talnora.mymirka.ui.screens

/**
 * Empty handler, so clicking never selects this radio button.
 */
internal object `ComposableSingletons$ThemingKt$6$1$2$2` : () -> Unit {
    override fun invoke() {
    }
}
