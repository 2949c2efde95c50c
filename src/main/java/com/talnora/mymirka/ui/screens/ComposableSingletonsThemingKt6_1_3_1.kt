package com.talnora.mymirka.ui.screens

/**
 * Empty handler, so this radio button always stays selected.
 */
internal object `ComposableSingletons$ThemingKt$6$1$3$1` : () -> Unit {
    override fun invoke() {
    }
}
