/*
 * Implements DeviceConnectionManager by writing state changes for the device into the optional
 * MyToolsDao. connect moves the device through CONNECTING to CONNECTED with fixed identity fields.
 * disconnect moves it through DISCONNECTING to DISCONNECTED. Without a DAO, only the delays and
 * the emitted value remain.
 */
package com.talnora.mymirka.services.design

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.DeviceConnectionManager
import com.talnora.mymirka.services.db.MyToolsDao
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DesignDeviceConnectionManager(private val myToolsDao: MyToolsDao? = null): DeviceConnectionManager {
    /**
     * Nothing runs until the flow is collected. The collector then waits about one second between
     * the two updates, and true is emitted only after both.
     */
    override fun connect(device: Device): Flow<Boolean> = flow {
        myToolsDao?.update(device.copy(state = State.CONNECTING))
        delay(1000)
        myToolsDao?.update(
            device.copy(
                state = State.CONNECTED,
                serialNumber = "BCXXX",
                firmwareVersion = "3.09",
                name = "AROP",
                updated = LocalDateTime.now()))
        emit(true)
    }
    override suspend fun close(device: Device) {
    }
    override fun disconnect(device: Device) {
        // disconnect returns at once. The updates run in GlobalScope on the Main dispatcher, so
        // cancelling the caller's scope does not stop them.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                myToolsDao?.update(device.copy(state = State.DISCONNECTING))
                delay(500)
                myToolsDao?.update(device.copy(state = State.DISCONNECTED))
            }
        }
    }
    override fun hasActiveConnection(): Device? = null
}
