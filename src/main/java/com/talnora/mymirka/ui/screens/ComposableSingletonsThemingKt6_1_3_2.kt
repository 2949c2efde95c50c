package com.talnora.mymirka.ui.screens

/**
 * Empty handler: pressing this Connect text button does nothing.
 */
internal object `ComposableSingletons$ThemingKt$6$1$3$2` : () -> Unit {
    override fun invoke() {
    }
}
