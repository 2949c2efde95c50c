/*
 * Tool models that Device.model derives from its raw model string.
 */
package com.talnora.mymirka.models

enum class Model {
    AROS,
    AOS,
    AROP,
    ARP,
    ROTO,
    ARG,
    DEROS,
    DEOS,
    LEROS,
    UNKNOWN
}
