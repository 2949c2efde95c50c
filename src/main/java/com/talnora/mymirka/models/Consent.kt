/*
 * Consent states are stored as integers. fromInt maps a stored value back and throws
 * NoSuchElementException for any unknown value.
 */
package com.talnora.mymirka.models

enum class Consent(val value: Int) {
    NOT_ANSWERED(0),
    GRANTED(1),
    DENIED(2);

    companion object {

        fun fromInt(value: Int) = values().first { it.value == value }
    }
}
