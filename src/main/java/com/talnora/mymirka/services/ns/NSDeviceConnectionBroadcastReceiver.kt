/*
 * Handles disconnect broadcasts. It reads the device address from the extra and disconnects that
 * device through the device connection from the app's service locator.
 */
package com.talnora.mymirka.services.ns

import android.content.BroadcastReceiver
import android.content.Context
import com.talnora.mymirka.App
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.DeviceConnectionManager

class NSDeviceConnectionBroadcastReceiver : BroadcastReceiver() {

    /**
     * The parameter type is written out in full because this package's Intent object shadows
     * android.content.Intent.
     */
    override fun onReceive(context: Context, intent: android.content.Intent) {
        val deviceConnection = ((context.applicationContext as App).serviceLocator.provideDeviceConnection())

        when (intent.action) {
            Intent.ACTION_DISCONNECT -> {
                // A disconnect broadcast without the device extra is ignored.
                intent.getStringExtra(Intent.EXTRA_DEVICE)?.let { address ->

                    disconnect(deviceConnection, Device("", address))
                }
            }
        }
    }

    private fun disconnect(deviceConnection: DeviceConnectionManager, device: Device) {
        deviceConnection.disconnect(device)
    }
}
