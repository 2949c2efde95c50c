/*
 * Host-side shadow of android.bluetooth.BluetoothGatt (the GATT client) that links it to a
 * StandInTool placed near the phone (StandInTools). Robolectric 4.18.1's ShadowBluetoothGatt ties
 * the client to no server: connectGatt never connects, a read answers the client's own cached
 * value, and callbacks run inside the call. Here connectGatt / connect give the link when a tool at
 * the device's address is near, discovery finds the tool's services, reads and writes reach the
 * tool's GATT server, and every callback comes later on the main looper, as Android delivers them
 * to the handler given to connectGatt (Nordic's BleManager gives one on the main looper).
 * Use: @Config(shadows = [ShadowStandInGatt::class]); tests idle the main looper.
 */
package com.talnora.mymirka.host

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGatt.GATT_SUCCESS
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothProfile
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothGatt

@Implements(BluetoothGatt::class)
class ShadowStandInGatt : ShadowBluetoothGatt() {
    @RealObject private lateinit var gatt: BluetoothGatt
    private val main = Handler(Looper.getMainLooper())
    private var wanted = false
    private var discoverable = false
    @Volatile private var linked = false

    private val tool get() = StandInTools.at(gatt.device.address)

    /** ShadowBluetoothDevice.connectGatt sets the callback on the new client: the link is asked for. */
    override fun setGattCallback(callback: BluetoothGattCallback?) {
        super.setGattCallback(callback)
        if (callback != null) connect()
    }

    @Implementation
    override fun connect(): Boolean {
        wanted = true
        main.post { linkUp() }
        return true
    }

    @Implementation
    override fun disconnect() {
        wanted = false
        // The link takes a while (real time) to come down, as over the air: the app sees
        // "disconnecting" first and has stored it before "disconnected" arrives.
        Thread { Thread.sleep(50); main.post { linkDown() } }.start()
    }

    @Implementation
    override fun close() {
        super.close()
        wanted = false
        if (linked) tool?.connected(false)
        linked = false
    }

    private fun linkUp() {
        val tool = tool ?: return
        if (!wanted || linked || isClosed) return
        wanted = false
        linked = true
        if (!discoverable) tool.services().forEach { addDiscoverableService(it) }
        discoverable = true
        tool.connected(true)
        gattCallback?.onConnectionStateChange(gatt, GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
    }

    private fun linkDown() {
        if (!linked) return
        linked = false
        tool?.connected(false)
        gattCallback?.onConnectionStateChange(gatt, GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
    }

    @Implementation
    override fun discoverServices(): Boolean {
        if (!linked) return false
        main.post { if (linked) super.discoverServices() }
        return true
    }

    @Implementation
    override fun requestMtu(mtu: Int): Boolean {
        if (!linked) return false
        main.post { if (linked) gattCallback?.onMtuChanged(gatt, minOf(mtu, 517), GATT_SUCCESS) }
        return true
    }

    @Implementation
    override fun readCharacteristic(c: BluetoothGattCharacteristic): Boolean {
        if (!linked || (c.properties and PROPERTY_READ) == 0) return false
        main.post {
            if (!linked) return@post
            val value = tool!!.serve(c, null) ?: ByteArray(0)
            @Suppress("DEPRECATION") c.value = value
            gattCallback?.onCharacteristicRead(gatt, c, value, GATT_SUCCESS)
        }
        return true
    }

    @Implementation
    override fun writeCharacteristic(c: BluetoothGattCharacteristic, value: ByteArray, writeType: Int): Int {
        // A refused write returns BluetoothGatt.GATT_WRITE_NOT_PERMITTED here. Android's
        // three-argument writeCharacteristic reports refusals with BluetoothStatusCodes values
        // instead; both differ from GATT_SUCCESS.
        if (!linked || (c.properties and (PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE)) == 0) return BluetoothGatt.GATT_WRITE_NOT_PERMITTED
        val data = value.copyOf()
        main.post {
            if (!linked) return@post
            tool!!.serve(c, data, writeType == BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
            gattCallback?.onCharacteristicWrite(gatt, c, GATT_SUCCESS)
        }
        return GATT_SUCCESS
    }

    @Suppress("DEPRECATION")
    @Implementation
    override fun writeCharacteristic(c: BluetoothGattCharacteristic): Boolean =
        writeCharacteristic(c, c.value ?: ByteArray(0), c.writeType) == GATT_SUCCESS
}
