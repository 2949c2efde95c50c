/*
 * Accepts the new satisfaction value and discards it with no effect.
 */
package com.talnora.mymirka.ui.views

internal object CustomerSatisfactionValueLambda : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
