/*
 * Forwards every DeviceConnectionManager call to the connection owned by
 * NSDeviceConnectionService. The constructor binds to that service, and onServiceConnected stores
 * the connection from its binder. Binding is asynchronous, so deviceConnection stays uninitialized
 * until that callback runs. Until then, any call throws UninitializedPropertyAccessException.
 */
package com.talnora.mymirka.services.ns

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.DeviceConnectionManager
import kotlinx.coroutines.flow.Flow

class NSDeviceConnectionManager(private val context: Context) : DeviceConnectionManager {

    private lateinit var deviceConnection: DeviceConnectionManager
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Bound to the service; take its device connection from the binder.
            val binder = service as NSDeviceConnectionService.LocalBinder
            deviceConnection = binder.deviceConnection
        }

        // Leaves the last deviceConnection reference in place when the service disconnects.
        override fun onServiceDisconnected(className: ComponentName) {
        }
    }

    init {
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context.bindService(
            android.content.Intent(context, NSDeviceConnectionService::class.java),
            connection,
            Context.BIND_AUTO_CREATE
        )
    }

    override fun connect(device: Device): Flow<Boolean> = deviceConnection.connect(device)

    override fun disconnect(device: Device) = deviceConnection.disconnect(device)

    override fun hasActiveConnection() = deviceConnection.hasActiveConnection()

    override suspend fun close(device: Device) = deviceConnection.close(device)
}
