/*
 * Scans for Bluetooth LE devices for a fixed time and delivers each named device it finds as a
 * Device in a Flow. Each collection of the flow starts its own scan. The scan callback pushes
 * results into the flow's channel, and a timer coroutine closes that channel once the duration has
 * passed. However the channel closes (timer, scan failure or cancellation by the collector), the
 * scan is stopped.
 */
package com.talnora.mymirka.services.ns

import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.DeviceDiscoverManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

class NSDeviceDiscoverManager: DeviceDiscoverManager {

    override suspend fun scan(durationSecs: Long): Flow<Device> = callbackFlow {
        val callback: ScanCallback = object : ScanCallback() {

            override fun onScanResult(callbackType: Int, result: ScanResult) {
                super.onScanResult(callbackType, result)

                // Results with a null or blank advertised name are dropped, so unnamed devices
                // never reach the flow. Nothing removes duplicates here, so one device can be sent
                // many times.
                if (!result.scanRecord?.deviceName.isNullOrBlank()) {
                    val device = Device(name = result.scanRecord?.deviceName!!.trim(), address = result.device.address)
                    // trySend never suspends. If the channel is closed or its buffer is full, the
                    // result is silently lost.
                    trySend(device)
                }
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)

                // Closing with a cause ends the flow with this exception, so the collector sees
                // the failure thrown.
                close(cause = java.lang.Exception("Bluetooth scanning failed: $errorCode"))
            }
        }

        val scanner = BluetoothLeScannerCompat.getScanner()
        val settings = ScanSettings.Builder()
            .setLegacy(false)
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setUseHardwareBatchingIfSupported(false)
            .setUseHardwareFilteringIfSupported(true)
            .build()

        // An empty filter list applies no filters, so every advertisement is reported to the
        // callback.
        scanner.startScan(ArrayList(), settings, callback)

        launch {
            // For example, durationSecs = 10 waits 10000 ms, and closing with a null cause then
            // ends the flow normally.
            delay(timeMillis = durationSecs * 1000)
            close(cause = null)
        }

        // Suspends until the channel closes and then runs stopScan, so the scanner is released on
        // every path that ends the flow.
        awaitClose {
            scanner.stopScan(callback)
        }
    }
}
