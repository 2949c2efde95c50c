/*
 * Declares a suspending scan that streams discovered devices, defaulting to five seconds.
 */
package com.talnora.mymirka.services

import com.talnora.mymirka.models.Device

import kotlinx.coroutines.flow.Flow

interface DeviceDiscoverManager {
    suspend fun scan(durationSecs: Long = 5): Flow<Device>
}
