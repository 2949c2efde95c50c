/*
 * Stand-in for the power tool: the Bluetooth LE device the app finds, connects to and unlocks.
 * Host side only (test classpath). It stands where the device stands, behind Android's Bluetooth
 * API as Robolectric 4.18.1 provides it: its advertisement reaches the running LE scan
 * (ShadowBluetoothLeScanner), and it is a GATT server (a BluetoothGattServerCallback on a server
 * from BluetoothManager.openGattServer) that the app's GATT client reaches through
 * ShadowStandInGatt. Tests need @Config(shadows = [ShadowStandInGatt::class]).
 *
 * The protocol, as services/ns/NSDeviceManager reads it:
 *  0x1800/0x2A00 name; 0x180A/0x2A24 model, 0x2A25 serial, 0x2A27 part version, 0x2A28 firmware;
 *  service 00000002: 0004 usage time (u8 hours @6, minutes @8, seconds @9), 0005 status (u16 LE raw
 *  speed @14, byte 19 bit 3 intelligent battery), 0006 commands (a write, then a read of the
 *  answer), 0007 dose (u16 status @0, u64 LE counter @12), 0008 vibration (u32 LE x, y, z),
 *  0009 battery (u16 status @0: 0x03 design capacity u32 @2 + remaining u32 @12, 0x05 max capacity
 *  u32 @2 + voltage u16 @6; the two alternate, 0x05 first).
 *  Unlock on 0006: write [0x0D] -> [0xAA, K]; write [0x0D, secret bytes xor K] -> [0xBB], else [0x00].
 *  Commands (unlocked only, else [0x00]): 0x1F bit -> [0xFF, value]; 0x1E bit value; 0x23 ->
 *  [0xFF, lo, hi] fixed speed; 0x22 lo hi; 0x21 -> [0xFF, lo, hi] auto stop (1/32 s); 0x20 lo hi;
 *  0x38 -> [0xFF, poles]; 0x09 / 0x12 Bluetooth always on / off; 0x05 + name NUL-padded: rename.
 *  While running, each read moves the readings on: speed and vibration vary, usage time gains a
 *  second, the battery drains, and the dose counter grows by doseStep.
 */
package com.talnora.mymirka.host

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGattServer
import org.robolectric.shadows.ShadowBluetoothLeScanner
import org.robolectric.util.ReflectionHelpers

class StandInTool(
    name: String = "AOS 202370101001",
    val serial: String = "202370101001",
    val model: String = "AOS_B",
    val firmware: String = "3.10",
    val partVersion: String = "BC-1",
    val secret: String,
    val address: String = "D4:CA:6E:00:00:01",
    var motorPoles: Int = 8,
    var intelligentBattery: Boolean = true,
    var doseStep: Long = 10_000_000,
) : BluetoothGattServerCallback() {
    init { require(BluetoothAdapter.checkBluetoothAddress(address)) { "not a MAC address: $address" } }

    var name = name; private set
    var unlocked = false; private set
    /** Settings (feature bit 0, 1 and raw values) as the commands on 0006 set and read them. */
    var autoStopEnabled = false
    var fixedSpeedEnabled = false
    var autoStopTime = 0
    var fixedSpeed = 0
    var bluetoothAlwaysOn: Boolean? = null
    /** When set, the tool answers its setting and rename writes (0x1E, 0x20, 0x22, 0x05) with [0x00] and keeps its values. */
    var refusesWrites = false
    /** Readings: they move on with each read only while running. */
    var running = true
    var rawSpeed = 1000
    var usageSeconds = 0L
    var dose = 0L
    var remainingCapacity = 2400
    var unlockAttempts = 0; private set

    private var server: BluetoothGattServer? = null
    private lateinit var device: BluetoothDevice
    private var advert: ScanResult? = null
    private var key = 0x3C
    private var answer = byteArrayOf()
    private var ticks = 0
    private var batteryReads = 0
    private var requestId = 0
    private val main = Handler(Looper.getMainLooper())

    internal fun place(context: Context) {
        val manager = context.getSystemService(BluetoothManager::class.java)!!
        server = manager.openGattServer(context, this).apply { services().forEach { addService(it) } }
        device = manager.adapter.getRemoteDevice(address)
        advertise()
    }

    /** A fresh copy of the tool's services, for the server and for each client's discovery. */
    internal fun services(): List<BluetoothGattService> = listOf(
        service(0x1800, 0x2A00),
        service(0x180A, 0x2A24, 0x2A25, 0x2A27, 0x2A28),
        service(2, 4, 5, 6, 7, 8, 9),
    )

    private fun service(uuid: Int, vararg characteristics: Int) =
        BluetoothGattService(uuid(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            characteristics.forEach {
                val writable = it == 6
                addCharacteristic(BluetoothGattCharacteristic(uuid(it),
                    PROPERTY_READ or (if (writable) PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE else 0),
                    PERMISSION_READ or (if (writable) PERMISSION_WRITE else 0)))
            }
        }

    private val serverShadow get() = Shadow.extract<ShadowBluetoothGattServer>(server)

    internal fun connected(up: Boolean) =
        if (up) serverShadow.notifyConnection(device) else serverShadow.notifyDisconnection(device)

    /** A client's read (value null) or write reaches the GATT server; gives the server's response. */
    internal fun serve(c: BluetoothGattCharacteristic, value: ByteArray?, responseNeeded: Boolean = true): ByteArray? {
        val sc = server!!.getService(c.service.uuid).getCharacteristic(c.uuid)
        val shadow = serverShadow
        if (value == null) onCharacteristicReadRequest(device, ++requestId, 0, sc)
        else shadow.notifyOnCharacteristicWriteRequest(device, ++requestId, sc, false, responseNeeded, 0, value)
        return shadow.responses.lastOrNull().also { shadow.clearResponses(); shadow.clearWrittenBytes() }
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED) unlocked = false
    }

    override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, c: BluetoothGattCharacteristic) {
        server!!.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, read(c.uuid))
    }

    override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int, c: BluetoothGattCharacteristic,
                                              preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        if (short(c.uuid) == 6 && value.isNotEmpty()) command(value)
        if (responseNeeded) server!!.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
    }

    private fun read(uuid: UUID): ByteArray {
        if (running) ticks++
        val le = { size: Int -> ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN) }
        return when (short(uuid)) {
            0x2A00 -> name.toByteArray()
            0x2A24 -> model.toByteArray()
            0x2A25 -> serial.toByteArray()
            0x2A27 -> partVersion.toByteArray()
            0x2A28 -> firmware.toByteArray()
            4 -> {
                if (running) usageSeconds++
                ByteArray(10).apply {
                    this[6] = (usageSeconds / 3600).toByte(); this[8] = (usageSeconds / 60 % 60).toByte(); this[9] = (usageSeconds % 60).toByte()
                }
            }
            5 -> le(20).putShort(14, (if (running) rawSpeed + ticks % 4 * 25 else 0).toShort())
                .put(19, (if (intelligentBattery) 0x08 else 0).toByte()).array()
            6 -> answer
            7 -> { if (running) dose += doseStep; le(20).putLong(12, dose).array() }
            8 -> le(12).apply { if (running) (0..2).forEach { putInt(it * 4, 27000 + it * 1000 + ticks % 3 * 500) } }.array()
            9 -> if (++batteryReads % 2 == 1) le(16).putShort(0, 5).putInt(2, 2800).putShort(6, 18000.toShort()).array()
                else le(16).putShort(0, 3).putInt(2, 3000).putInt(12, remainingCapacity).array()
                    .also { if (running && remainingCapacity > 0) remainingCapacity-- }
            else -> ByteArray(0)
        }
    }

    private fun command(v: ByteArray) {
        val ok = 0xFF.toByte()
        fun u16(i: Int) = (v.getOrElse(i) { 0 }.toInt() and 0xFF) or ((v.getOrElse(i + 1) { 0 }.toInt() and 0xFF) shl 8)
        fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }
        answer = when {
            v[0] == 0x0D.toByte() && v.size == 1 -> {
                unlocked = false
                key = (key * 7 + 11) and 0xFF
                bytes(0xAA, key)
            }
            v[0] == 0x0D.toByte() -> {
                unlockAttempts++
                unlocked = v.drop(1) == secret.toByteArray().map { (it.toInt() xor key).toByte() }
                bytes(if (unlocked) 0xBB else 0x00)
            }
            !unlocked -> bytes(0x00)
            refusesWrites && (v[0].toInt() and 0xFF) in listOf(0x1E, 0x20, 0x22, 0x05) -> bytes(0x00)
            else -> when (v[0].toInt() and 0xFF) {
                0x1F -> bytes(0xFF, if (v.getOrNull(1) == 0.toByte()) autoStopEnabled.toInt() else fixedSpeedEnabled.toInt())
                0x1E -> {
                    if (v.getOrNull(1) == 0.toByte()) autoStopEnabled = v.getOrElse(2) { 0 } > 0 else fixedSpeedEnabled = v.getOrElse(2) { 0 } > 0
                    byteArrayOf(ok)
                }
                0x23 -> bytes(0xFF, fixedSpeed, fixedSpeed shr 8)
                0x22 -> { fixedSpeed = u16(1); byteArrayOf(ok) }
                0x21 -> bytes(0xFF, autoStopTime, autoStopTime shr 8)
                0x20 -> { autoStopTime = u16(1); byteArrayOf(ok) }
                0x38 -> bytes(0xFF, motorPoles)
                0x09, 0x12 -> { bluetoothAlwaysOn = v[0] == 0x09.toByte(); byteArrayOf(ok) }
                0x05 -> { name = String(v, 1, v.size - 1, Charsets.UTF_8).trimEnd('\u0000'); advertise(); byteArrayOf(ok) }
                else -> bytes(0x00)
            }
        }
    }

    /** Puts the tool's current advertisement (its local name) before the scanner, in place of the last one. */
    private fun advertise() {
        Shadow.extract<ShadowBluetoothDevice>(device).setName(name)
        val scanner = Shadow.extract<ShadowBluetoothLeScanner>(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        advert?.let { ReflectionHelpers.getField<MutableSet<ScanResult>>(scanner, "scanResults").remove(it) }
        advert = null
        val text = name.toByteArray()
        val record = ScanRecord.parseFromBytes(byteArrayOf(2, 0x01, 0x06, (text.size + 1).toByte(), 0x09) + text)
        val result = ScanResult(device, 0x11, 1, 0, 0xFF, 127, -55, 0, record, SystemClock.elapsedRealtimeNanos())
        advert = result
        scanner.addScanResult(result)
        scanner.activeScans.filter { p -> p.scanFilters().isEmpty() || p.scanFilters().any { it.matches(result) } }
            .forEach { it.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    private fun Boolean.toInt() = if (this) 1 else 0

    companion object {
        fun uuid(short: Int): UUID = UUID.fromString("%08x-0000-1000-8000-00805f9b34fb".format(short))
        private fun short(uuid: UUID) = (uuid.mostSignificantBits ushr 32).toInt()
    }
}

/** The tools near the phone in the running test (forgotten when the next test's application starts). */
object StandInTools {
    private var app: Any? = null
    private val nearby = mutableMapOf<String, StandInTool>()

    private fun nearby() = nearby.apply {
        val current = RuntimeEnvironment.getApplication()
        if (current !== app) { app = current; clear() }
    }

    /** Places tools near the phone: they advertise to scans (running ones too) and accept GATT links. */
    fun placeNearby(context: Context, vararg tools: StandInTool) = tools.forEach {
        nearby()[it.address] = it
        it.place(context)
    }

    fun at(address: String?): StandInTool? = nearby()[address]

    /** Turns the phone's Bluetooth on or off (Nordic's BleManager connects only while it is on). */
    fun bluetooth(on: Boolean) = Shadow.extract<ShadowBluetoothAdapter>(BluetoothAdapter.getDefaultAdapter()).setEnabled(on)
}
