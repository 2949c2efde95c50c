/*
 * Tracks the connection lifecycle of one Bluetooth device for a Nordic BLE connection manager.
 * Each callback records the new state through the service and, when the service's notification is
 * already active, updates that notification as well. The outcome goes to a producer scope: false
 * on failure, and on readiness whether preparation succeeded. The failure and ready paths then
 * close it; the disconnect path leaves it open. The shared isLinkLost flag is set when a
 * disconnect is caused by link loss and is read and cleared on the next connecting event. Polling
 * starts on readiness and is cancelled on disconnect through the service's pollingJob.
 */
package com.talnora.mymirka.services.ns

import android.bluetooth.BluetoothDevice
import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

import no.nordicsemi.android.ble.observer.ConnectionObserver

/**
 * isLinkLost is a mutable reference that outlives one callback, so a link loss seen in
 * onDeviceDisconnected can change what onDeviceConnecting reports.
 */
class DeviceConnectionObserver(
    private val service: NSDeviceConnectionService,
    private val device: Device,
    private val isLinkLost: Ref.BooleanRef,
    private val callbackFlow: ProducerScope<Boolean>,
) : ConnectionObserver {
    override fun onDeviceConnecting(btDevice: BluetoothDevice) {
        // When that notification is not active, only the service state is updated.
        if (service.isNotificationActive(NSDeviceConnectionService.NOTIFICATION_ID)) {
            service.notificationManager.notify(
                NSDeviceConnectionService.NOTIFICATION_ID,
                service.getNotification(
                    device.copy(
                        state = if (isLinkLost.element) {
                            State.DISCONNECTED
                        } else {
                            State.CONNECTING
                        }
                    )
                )
            )
        }
        service.updateState(
            device,
            if (isLinkLost.element) {
                State.DISCONNECTED
            } else {
                State.CONNECTING
            }
        )
        // Cleared so that only the first connecting event after a link loss reports DISCONNECTED;
        // later attempts report CONNECTING.
        isLinkLost.element = false
    }

    override fun onDeviceConnected(btDevice: BluetoothDevice) {
        // Do nothing.
    }

    override fun onDeviceFailedToConnect(btDevice: BluetoothDevice, reason: Int) {
        Log.w("FailedToConnect", reason.toString())
        if (service.isNotificationActive(NSDeviceConnectionService.NOTIFICATION_ID)) {
            service.notificationManager.notify(
                NSDeviceConnectionService.NOTIFICATION_ID,
                service.getNotification(device.copy(state = State.FAILED_TO_CONNECT))
            )
        }
        // The manager is closed before the failure is reported, and the flow then gets false and
        // is closed, which ends the caller's collection.
        service.deviceManager.close()
        service.updateState(device, State.FAILED_TO_CONNECT)
        Firebase.analytics.logEvent("app_error") {
            param("error_category", "failed_to_connect")
            param("model_name", device.rawModel)
            // A null firmware version is logged as an empty string.
            param("firmware_version", device.firmwareVersion ?: "")
            param("error_platform_reason", service.toRationale(reason))
        }
        callbackFlow.trySend(false)
        callbackFlow.close()
    }

    override fun onDeviceReady(btDevice: BluetoothDevice) {
        // The callback returns at once, and preparation runs in a coroutine bound to the service's
        // lifecycle.
        service.lifecycleScope.launch {
            try {
                service.prepareDevice(device).let { preparedDevice ->
                    if (preparedDevice == null) {
                        service.deviceManager.disconnect().enqueue()
                        Firebase.analytics.logEvent("app_error") {
                            param("error_category", "failed_to_connect")
                            param("model_name", device.rawModel)
                            param("firmware_version", device.firmwareVersion ?: "")
                        }
                    } else {
                        service.startForeground(
                            NSDeviceConnectionService.NOTIFICATION_ID,
                            service.getNotification(
                                device.copy(
                                    state = State.CONNECTED
                                )
                            )
                        )
                        service.updateState(preparedDevice, State.CONNECTED)
                        // The job is kept on the service so that onDeviceDisconnected can cancel
                        // it.
                        service.pollingJob = service.lifecycleScope.launch {
                            service.poll(preparedDevice)
                        }
                    }
                    callbackFlow.trySend(preparedDevice != null)
                    callbackFlow.close()
                }

            } catch (exception: Exception) {
                service.updateState(device, State.FAILED_TO_CONNECT)
                callbackFlow.trySend(false)
                callbackFlow.close()
            }
        }
    }

    override fun onDeviceDisconnecting(btDevice: BluetoothDevice) {
        service.updateState(device, State.DISCONNECTING)
    }

    override fun onDeviceDisconnected(btDevice: BluetoothDevice, reason: Int) {
        service.pollingJob?.cancel()
        // Only a timeout counts as failing to connect; every other reason, link loss included, is
        // shown as DISCONNECTED.
        val failedToConnect = reason == ConnectionObserver.REASON_TIMEOUT
        if (service.isNotificationActive(NSDeviceConnectionService.NOTIFICATION_ID)) {
            service.notificationManager.notify(
                NSDeviceConnectionService.NOTIFICATION_ID,
                service.getNotification(
                    device.copy(
                        state = if (failedToConnect) {
                            State.FAILED_TO_CONNECT
                        } else {
                            State.DISCONNECTED
                        }
                    )
                )
            )
        }
        service.updateState(
            device,
            if (failedToConnect) {
                State.FAILED_TO_CONNECT
            } else {
                State.DISCONNECTED
            }
        )
        // Any reason other than link loss clears the flag.
        isLinkLost.element = reason == ConnectionObserver.REASON_LINK_LOSS
        if (failedToConnect) {
            // After a timeout, a scan runs and only logs when it sees a device whose address
            // matches.
            service.lifecycleScope.launch {
                service.deviceDiscoverManager.scan().onCompletion {
                    Log.i("Scanning", "Completed")
                }.collect {
                    if (device.address == it.address) {
                        Log.i("Scanning", "Device found")
                    }
                }
            }
        }
        // The flow is not closed here, so it can still carry later results; it gets false after a
        // timeout and true otherwise.
        callbackFlow.trySend(!failedToConnect)

    }
}
