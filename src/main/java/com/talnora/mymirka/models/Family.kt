/*
 * Product families that Device.family maps raw model strings into.
 */
package com.talnora.mymirka.models

enum class Family {
    A,
    D,
    L,
    UNKNOWN
}
