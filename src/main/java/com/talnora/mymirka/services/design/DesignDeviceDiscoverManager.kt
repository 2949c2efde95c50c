/*
 * Discovers devices by waiting one second and then emitting one fixed device before completing,
 * whatever scan duration is passed.
 */
package com.talnora.mymirka.services.design

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.DeviceDiscoverManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DesignDeviceDiscoverManager: DeviceDiscoverManager {

    override suspend fun scan(durationSecs: Long): Flow<Device> = flow {
        // wait 1 second before returning values
        delay(1000)
        emit(Device(name = "AROP 905293881027", address = "11:22:33:44"))
    }
}
