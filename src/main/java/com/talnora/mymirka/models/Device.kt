/*
 * Room entity for a tool, stored in table myTools and keyed by its address. The model, family and
 * product code are never stored; each read derives them from rawModel or serialNumber. Feature
 * checks combine a partVersion prefix with the numeric firmware version that firmwareVersionNumber
 * parses, so a missing firmware string turns off each feature gated on a version.
 */
package com.talnora.mymirka.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime

@Entity(tableName = "myTools")
data class Device(
    val name: String,
    @PrimaryKey val address: String,
    val state: State = State.DISCONNECTED,
    val serialNumber: String? = null,
    val partVersion: String? = null,
    val firmwareVersion: String? = null,
    val rawModel: String = "",
    val updated: LocalDateTime? = null,
    @ColumnInfo(defaultValue = "0") val isBluetoothEnabled: Boolean = false
) {
    /**
     * Any rawModel not in the companion constants, including the default empty string, maps to
     * UNKNOWN.
     */
    val model: Model
        get() {
            return when (rawModel) {
                ROTO -> Model.ROTO
                DEOS -> Model.DEOS
                AOS -> Model.AOS
                ARG -> Model.ARG
                ARP -> Model.ARP
                DEROS -> Model.DEROS
                LEROS -> Model.LEROS
                AROP -> Model.AROP
                AROS -> Model.AROS
                else -> Model.UNKNOWN
            }
        }

    /**
     * Must list the same raw strings as model, or a tool could get a known model but an UNKNOWN
     * family.
     */
    val family: Family
        get() {
            return when (rawModel) {
                ROTO -> Family.A
                DEOS -> Family.D
                AOS -> Family.A
                ARG -> Family.A
                ARP -> Family.A
                DEROS -> Family.D
                LEROS -> Family.L
                AROP -> Family.A
                AROS -> Family.A
                else -> Family.UNKNOWN
            }
        }

    /**
     * Takes the five characters at indices 4..8 of a 12-character serial or 5..9 of a 13-character
     * one, so "ABCD12345XYZ" gives "12345". A null serial or any other length gives null.
     */
    val productCode: String?
        get() {
            return when {
                serialNumber?.length == 12 -> {
                    serialNumber.substring(4..8)
                }

                serialNumber?.length == 13 -> {
                    serialNumber.substring(5..9)
                }

                else -> null
            }
        }

    fun isConnected(): Boolean = state == State.CONNECTED

    /**
     * A failed connection attempt also counts as disconnected.
     */
    fun isDisconnected(): Boolean = state == State.DISCONNECTED || state == State.FAILED_TO_CONNECT

    /**
     * Disconnecting counts as in progress, alongside connecting.
     */
    fun isConnecting() = state == State.CONNECTING || state == State.DISCONNECTING

    fun isBatteryOperated() = partVersion?.startsWith(BC) == true

    /**
     * Parses only the text before the first space, so "2.34 beta" gives 2.34. A null or unparsable
     * value gives 0.0.
     */
    val firmwareVersionNumber: Double
        get() {
            return firmwareVersion?.let {
                it.split(" ")[0].toDoubleOrNull() ?: 0.0
            } ?: 0.0
        }

    fun isAutoStopSupported() = isBatteryOperated() && firmwareVersionNumber >= 2.13
    fun isRpmLockSupported() = isBatteryOperated() && firmwareVersionNumber >= 2.13

    /**
     * HVX strings also start with HV, so they are excluded here to keep the two checks exclusive.
     */
    fun isHV() = partVersion?.startsWith(HV) == true && !isHVX()

    fun isHVX() = partVersion?.startsWith(HVX) == true

    /**
     * For HV, the ranges are open at both ends: 2.5 and 2.51 fail, 2.52 passes, and 3.03 fails.
     * Because && binds tighter than ||, the HVX branch stands alone and needs firmware above 4.03.
     */
    fun isMotorConfigurationSupported(): Boolean {
        return (isHV()
                && ((firmwareVersionNumber > 2.33
                && firmwareVersionNumber < 2.5)
                || (firmwareVersionNumber > 2.51
                && firmwareVersionNumber < 3.0)
                || firmwareVersionNumber > 3.03)
                )
                || isHVX()
                && (firmwareVersionNumber > 4.03)

    }

    /**
     * Needs a known family and a serial of length 12 or 13.
     */
    fun isRecognized(): Boolean = family != Family.UNKNOWN && (productCode != null)

    companion object {
        private const val ROTO = "ROTO_C"
        private const val DEOS = "DEOS"
        private const val AOS = "AOS_B"
        private const val ARG = "ARG_B"
        private const val ARP = "ARP_B"
        private const val DEROS = "DEROS"
        private const val LEROS = "LEROS"
        private const val AROP = "AROP_B"
        private const val AROS = "AROS_B"
        private const val LC = "LC"
        private const val BC = "BC"
        private const val HV = "HV"
        private const val HVX = "HVX"
    }
}
