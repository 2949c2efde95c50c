/*
 * Device connection contract; connect yields Boolean values as a Flow, and hasActiveConnection
 * returns a Device or null.
 */
package com.talnora.mymirka.services

import com.talnora.mymirka.models.Device
import kotlinx.coroutines.flow.Flow

interface DeviceConnectionManager {
    fun connect(device: Device): Flow<Boolean>

    fun disconnect(device: Device)

    suspend fun close(device: Device)

    fun hasActiveConnection(): Device?
}
