/*
 * Holds battery readings that may each be missing, and isValid is true only when all five are
 * present.
 */
package com.talnora.mymirka.models

data class Battery(
    val capacity: Int?,
    val charge: Int?,
    val chargeLevel: Int?,
    val fullChargeCycles: Int?,
    val health: Int?,
) {
    fun isValid(): Boolean {
        return capacity != null && charge != null && chargeLevel != null && fullChargeCycles != null && health != null
    }
}
