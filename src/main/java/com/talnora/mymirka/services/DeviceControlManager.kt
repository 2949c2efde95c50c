/*
 * Contract for reading live tool data as flows of nullable values, and for reading or writing tool
 * settings through suspending calls.
 */
package com.talnora.mymirka.services

import com.talnora.mymirka.models.Battery
import com.talnora.mymirka.models.Device
import java.time.Duration
import kotlinx.coroutines.flow.Flow

interface DeviceControlManager {
    fun readCurrentVibration(device: Device): Flow<Float?>

    fun readCurrentSpeed(device: Device): Flow<Int?>

    fun readCurrentUsageTime(device: Device): Flow<Duration?>

    fun readBatteryData(device: Device): Flow<Battery?>

    /**
     * Setters return whether the tool confirmed the write.
     */
    suspend fun setBluetoothState(device: Device, enabled: Boolean): Boolean


    /**
     * The enabled flag and the time are written together, while readAutoStopTime and
     * isAutoStopTimeEnabled read them separately.
     */
    suspend fun setAutoStopTime(device: Device, enabled: Boolean, time: Int): Boolean

    suspend fun rename(device: Device, name: String): Boolean
    suspend fun readFixedSpeed(device: Device): Int?
    suspend fun isFixedSpeedEnabled(device: Device): Boolean
    /**
     * Likewise, the speed is written together with its enabled flag, while readFixedSpeed and
     * isFixedSpeedEnabled read the two apart.
     */
    suspend fun setFixedSpeed(device: Device, enabled: Boolean, speed: Int): Boolean
    suspend fun hasIntelligentBattery(device: Device): Boolean
    suspend fun readAutoStopTime(device: Device): Int?
    suspend fun isAutoStopTimeEnabled(device: Device): Boolean


}
