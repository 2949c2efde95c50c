/*
 * Wraps a Nordic BleManager to talk to one tool over GATT: it discovers and caches
 * characteristics, runs an XOR challenge to unlock the device, and reads or writes tool settings
 * and measurements. Most settings go through a command characteristic: a write of an opcode plus
 * arguments, then a read of the same characteristic that counts as a success only when its first
 * byte equals READ_OK. Each read and write runs through two helpers that suspend until the
 * operation ends, pause 100 ms, and turn any failure except cancellation into an empty Data. The
 * cached characteristic fields are set during service discovery and cleared when services are
 * invalidated, so every call needs a connected device with discovered services.
 */
package com.talnora.mymirka.services.ns

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log
import com.talnora.mymirka.extensions.getUint64Value
import com.talnora.mymirka.extensions.writeUint16Value
import com.talnora.mymirka.models.Battery
import java.time.Duration
import java.util.UUID
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.data.Data
import no.nordicsemi.android.ble.ktx.suspend

@SuppressLint("MissingPermission")
class NSDeviceManager(context: Context) : BleManager(context) {
    /**
     * Each value is the sub-index sent right after READ_FEATURE_BIT or WRITE_FEATURE_BIT, so the
     * device knows which feature to read or set.
     */
    enum class FeatureBit(val value: Byte) {
        AutoStopTime(0),
        FixedSpeed(1),
    }

    companion object {
        // Known Service and Characteristic UUIDs
        private val GENERIC_ACCESS_SERVICE_UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb")
        private val DEVICE_NAME_CHARACTERISTIC_UUID = UUID.fromString("00002A00-0000-1000-8000-00805f9b34fb")
        private val DEVICE_INFORMATION_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb")
        private val MODEL_CHARACTERISTIC_UUID = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb")
        private val SERIAL_NUMBER_CHARACTERISTIC_UUID = UUID.fromString("00002A25-0000-1000-8000-00805f9b34fb")
        private val PART_VERSION_CHARACTERISTIC_UUID = UUID.fromString("00002A27-0000-1000-8000-00805f9b34fb")
        private val FIRMWARE_VERSION_CHARACTERISTIC_UUID = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb")
        private val UNLOCK_SERVICE_UUID = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb")
        private val UNLOCK_CHARACTERISTIC_UUID = UUID.fromString("00000006-0000-1000-8000-00805f9b34fb")
        /**
         * Has the same UUID as UNLOCK_SERVICE_UUID, so both lookups in isRequiredServiceSupported
         * return the same service object.
         */
        private val TOOL_SERVICE_UUID = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb")
        private val USAGE_TIME_CHARACTERISTIC_UUID = UUID.fromString("00000004-0000-1000-8000-00805f9b34fb")
        private val STATUS_CHARACTERISTIC_UUID = UUID.fromString("00000005-0000-1000-8000-00805f9b34fb")
        private val COMMAND_CHARACTERISTIC_UUID = UUID.fromString("00000006-0000-1000-8000-00805f9b34fb")
        private val DOSE_CHARACTERISTIC_UUID = UUID.fromString("00000007-0000-1000-8000-00805f9b34fb")
        private val VIBRATION_CHARACTERISTIC_UUID = UUID.fromString("00000008-0000-1000-8000-00805f9b34fb")
        private val BATTERY_CHARACTERISTIC_UUID = UUID.fromString("00000009-0000-1000-8000-00805f9b34fb")

        // Known Operation Codes
        private const val READY_TO_UNLOCK = 0xAA
        private const val UNLOCK_CONTENT = 0x0D
        private const val CONTENT_UNLOCKED = 0xBB
        private const val WRITE_DEVICE_NAME = 0x05
        /**
         * Every command reply is checked against this first byte; any other first byte, or an
         * empty reply, makes the read methods return null.
         */
        private const val READ_OK = 0xFF
        private const val READ_FEATURE_BIT = 0x1F
        private const val WRITE_FEATURE_BIT = 0x1E
        private const val READ_FIXED_SPEED = 0x23
        private const val WRITE_FIXED_SPEED = 0x22
        private const val WRITE_BLUETOOTH_ON = 0x09
        private const val WRITE_BLUETOOTH_OFF = 0x12
        private const val READ_AUTO_STOP_TIME = 0x21
        private const val WRITE_AUTO_STOP_TIME = 0x20
        private const val READ_MOTOR_POLE_COUNT = 0x38
    }

    /**
     * Set only by unLock after the device confirms with CONTENT_UNLOCKED, and reset at the start
     * of each unLock and on service invalidation.
     */
    private var _isUnlocked: Boolean = false

    /**
     * Also needs a live connection, so a drop reads as locked even before onServicesInvalidated
     * clears the flag.
     */
    val isUnlocked: Boolean
        get() = isConnected && _isUnlocked
    val isConnecting: Boolean
        get() = connectionState == BluetoothGatt.STATE_CONNECTING

    /**
     * Null until discovery finds the characteristic; the read helpers accept null and, if the
     * library call fails, return an empty Data.
     */
    private var deviceNameCharacteristic: BluetoothGattCharacteristic? = null
    private var modelCharacteristic: BluetoothGattCharacteristic? = null
    private var serialNumberCharacteristic: BluetoothGattCharacteristic? = null
    private var partVersionCharacteristic: BluetoothGattCharacteristic? = null
    private var firmwareVersionCharacteristic: BluetoothGattCharacteristic? = null

    private var unlockCharacteristic: BluetoothGattCharacteristic? = null

    private var usageTimeCharacteristic: BluetoothGattCharacteristic? = null
    private var statusCharacteristic: BluetoothGattCharacteristic? = null
    private var commandCharacteristic: BluetoothGattCharacteristic? = null
    private var doseCharacteristic: BluetoothGattCharacteristic? = null
    private var vibrationCharacteristic: BluetoothGattCharacteristic? = null
    private var batteryCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Fills the characteristic fields on discovery and clears them when the services go away, so
     * these fields mirror the current GATT session.
     */
    private inner class NSDeviceManagerGattCallback : BleManagerGattCallback() {
        /**
         * Looks up each service and keeps whatever characteristics it has; a missing service
         * simply leaves its fields null.
         */
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            val genericAccessService = gatt.getService(GENERIC_ACCESS_SERVICE_UUID)
            if (genericAccessService != null) {
                deviceNameCharacteristic =
                    genericAccessService.getCharacteristic(DEVICE_NAME_CHARACTERISTIC_UUID)
            }

            val deviceInformationService = gatt.getService(DEVICE_INFORMATION_SERVICE_UUID)
            if (deviceInformationService != null) {
                modelCharacteristic =
                    deviceInformationService.getCharacteristic(MODEL_CHARACTERISTIC_UUID)
                serialNumberCharacteristic =
                    deviceInformationService.getCharacteristic(SERIAL_NUMBER_CHARACTERISTIC_UUID)
                partVersionCharacteristic =
                    deviceInformationService.getCharacteristic(PART_VERSION_CHARACTERISTIC_UUID)
                firmwareVersionCharacteristic =
                    deviceInformationService.getCharacteristic(FIRMWARE_VERSION_CHARACTERISTIC_UUID)
            }

            val unlockService = gatt.getService(UNLOCK_SERVICE_UUID)
            if (unlockService != null) {
                unlockCharacteristic =
                    unlockService.getCharacteristic(UNLOCK_CHARACTERISTIC_UUID)
            }

            val toolService = gatt.getService(TOOL_SERVICE_UUID)
            if (toolService != null) {
                usageTimeCharacteristic = toolService.getCharacteristic(USAGE_TIME_CHARACTERISTIC_UUID)
                statusCharacteristic = toolService.getCharacteristic(STATUS_CHARACTERISTIC_UUID)
                commandCharacteristic = toolService.getCharacteristic(COMMAND_CHARACTERISTIC_UUID)
                doseCharacteristic = toolService.getCharacteristic(DOSE_CHARACTERISTIC_UUID)
                vibrationCharacteristic = toolService.getCharacteristic(VIBRATION_CHARACTERISTIC_UUID)
                batteryCharacteristic = toolService.getCharacteristic(BATTERY_CHARACTERISTIC_UUID)
            }

            // Connection is accepted only when these ten are present; the model and battery
            // characteristics may be missing, and their reads then return defaults or nulls.
            return deviceNameCharacteristic != null &&
                    serialNumberCharacteristic != null &&
                    partVersionCharacteristic != null &&
                    firmwareVersionCharacteristic != null &&
                    unlockCharacteristic != null &&
                    usageTimeCharacteristic != null &&
                    statusCharacteristic != null &&
                    commandCharacteristic != null &&
                    doseCharacteristic != null &&
                    vibrationCharacteristic != null
        }

        /**
         * Drops the unlock state together with the cached handles, so after a reconnect unLock
         * must run again.
         */
        override fun onServicesInvalidated() {
            _isUnlocked = false

            deviceNameCharacteristic = null
            serialNumberCharacteristic = null
            partVersionCharacteristic = null
            firmwareVersionCharacteristic = null

            unlockCharacteristic = null

            usageTimeCharacteristic = null
            statusCharacteristic = null
            commandCharacteristic = null
            doseCharacteristic = null
            vibrationCharacteristic = null
            batteryCharacteristic = null
        }
    }

    /**
     * Returns a fresh callback whose methods write this manager's fields.
     */
    override fun getGattCallback(): BleManagerGattCallback {
        return NSDeviceManagerGattCallback()
    }

    /**
     * Two-round challenge on the unlock characteristic: send UNLOCK_CONTENT, read a
     * READY_TO_UNLOCK byte plus a key byte, send the secret XORed with that key, then read
     * CONTENT_UNLOCKED. Any other reply returns false.
     */
    suspend fun unLock(secret: String): Boolean {
        _isUnlocked = false

        if (!isConnected) {
            Log.d("DeviceManager.isUnlocked", _isUnlocked.toString())
            return _isUnlocked
        }

        // Starts the exchange; the device must answer with READY_TO_UNLOCK in byte 0 before the
        // secret is sent.
        writeCharacteristicWithDelay(unlockCharacteristic, byteArrayOf(UNLOCK_CONTENT.toByte()))

        // An empty reply gives a null byte0, which fails the check below and returns false.
        val data1 = readCharacteristicWithDelay(unlockCharacteristic)
        val byte0 = data1.getByte(0)
        if (byte0 != READY_TO_UNLOCK.toByte()) {
            Log.d("DeviceManager.isUnlocked", _isUnlocked.toString())
            return _isUnlocked
        }

        // The second byte of the reply is the per-session key for the XOR step.
        val byte1 = data1.getByte(1)!!.toByte()
        // The secret is encoded with the platform default charset (UTF-8 on Android), each byte is
        // XORed with the key, and UNLOCK_CONTENT is prepended as the first byte. With key 0x10 and
        // secret "A" (0x41) the payload is [UNLOCK_CONTENT, 0x51].
        val secretData = xor(byte1, secret.toByteArray()).apply { add(0, UNLOCK_CONTENT.toByte()) }.toByteArray()
        writeCharacteristicWithDelay(unlockCharacteristic, secretData)

        // Only a first byte of CONTENT_UNLOCKED sets the flag; anything else leaves it false.
        val data2 = readCharacteristicWithDelay(unlockCharacteristic)
        val byte2 = data2.getByte(0)
        if (byte2 == CONTENT_UNLOCKED.toByte()) {
            _isUnlocked = true
        }

        Log.d("DeviceManager.isUnlocked", _isUnlocked.toString())
        return _isUnlocked
    }

    /**
     * XORs every byte with the same key and returns a mutable list, so the caller can insert the
     * opcode at index 0.
     */
    private fun xor(key: Byte, data: ByteArray): MutableList<Byte> {
        val result = mutableListOf<Byte>()
        for (b in data) {
            val num3 = b.toInt() xor key.toInt()
            result.add(num3.toByte())
        }
        return result
    }

    /**
     * Decodes the whole value as a string from offset 0 and trims whitespace; a failed read gives
     * an empty string.
     */
    suspend fun readDeviceName(): String {
        val data = readCharacteristicWithDelay(deviceNameCharacteristic)
        return data.getStringValue(0)?.trim() ?: ""
    }


    suspend fun writeDeviceName(value: String): String {
        // Padding to 19 characters makes the payload at least 20 bytes once the opcode byte is
        // added.
        val padded = value.padEnd(19, '\u0000') // NullChar
        // The opcode plus the UTF-8 name are cut to 20 bytes. A name of 19 or more characters, or
        // multi-byte characters, is silently cut at that limit.
        val payload = byteArrayOf(WRITE_DEVICE_NAME.toByte())
            .plus(padded.toByteArray(Charsets.UTF_8))
            .take(20)
            .toByteArray()

        // The new name is read back from the device-name characteristic, so the result shows what
        // the device actually stored.
        writeCharacteristicWithDelay(commandCharacteristic, payload)
        return readDeviceName()
    }

    suspend fun readModel(): String {
        val data = readCharacteristicWithDelay(modelCharacteristic)
        return data.getStringValue(0)?.trim() ?: ""
    }

    suspend fun readSerialNumber(): String {
        val data = readCharacteristicWithDelay(serialNumberCharacteristic)
        return data.getStringValue(0)?.trim() ?: ""
    }

    suspend fun readPartVersion(): String {
        val data = readCharacteristicWithDelay(partVersionCharacteristic)
        return data.getStringValue(0)?.trim() ?: ""
    }

    suspend fun readFirmwareVersion(): String {
        val data = readCharacteristicWithDelay(firmwareVersionCharacteristic)
        return data.getStringValue(0)?.trim() ?: ""
    }

    suspend fun readSpeed(): Int {
        val data = readCharacteristicWithDelay(statusCharacteristic)
        // Speed is an unsigned 16-bit field at offset 14 of the status value; 0 when the read
        // failed or the value is too short.
        return data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 14) ?: 0
    }

    /**
     * Hours come from an unsigned byte at offset 6, minutes and seconds from signed bytes at
     * offsets 8 and 9. Hours 2, minutes 30 and seconds 5 give PT2H30M5S, and missing fields count
     * as zero.
     */
    suspend fun readUsageTime(): Duration {
        val data = readCharacteristicWithDelay(usageTimeCharacteristic)
        val hours = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6) ?: 0
        val minutes = data.getByte(8) ?: 0
        val seconds = data.getByte(9) ?: 0

        return Duration.ofHours(hours.toLong())
            .plusMinutes(minutes.toLong())
            .plusSeconds(seconds.toLong())
    }

    /**
     * Writes the opcode and the feature index, then reads the reply from the same characteristic;
     * byte 1 is the feature value when byte 0 is READ_OK, otherwise null.
     */
    suspend fun readFeatureBit(bit: FeatureBit): Byte? {
        writeCharacteristicWithDelay(commandCharacteristic, byteArrayOf(READ_FEATURE_BIT.toByte(), bit.value))
        val data = readCharacteristicWithDelay(commandCharacteristic)
        val byte0 = data.getByte(0)
        if (byte0 != null) {
            if (byte0 == READ_OK.toByte()) {
                return data.getByte(1)
            }
        }
        return null
    }

    /**
     * Returns the value read back after the write, not the value passed in, so callers can check
     * whether the device accepted it.
     */
    suspend fun writeFeatureBit(bit: FeatureBit, value: Byte): Byte? {
        writeCharacteristicWithDelay(commandCharacteristic, byteArrayOf(WRITE_FEATURE_BIT.toByte(), bit.value, value))
        return readFeatureBit(bit)
    }

    /**
     * On success the speed is the unsigned 16-bit value at offset 1 of the reply.
     */
    suspend fun readFixedSpeed(): Int? {
        writeCharacteristicWithDelay(commandCharacteristic, byteArrayOf(READ_FIXED_SPEED.toByte()))
        val data = readCharacteristicWithDelay(commandCharacteristic)
        val byte0 = data.getByte(0)
        if (byte0 != null) {
            if (byte0 == READ_OK.toByte()) {
                return data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1)
            }
        }
        return null
    }

    /**
     * Sends the speed as two bytes, low first. Speed 1000 gives low 232 (0xE8) and high 3, which
     * readFixedSpeed reads back as 3*256+232 = 1000.
     */
    suspend fun writeFixedSpeed(speed: Int): Int? {
        val lowByte = (speed % 256).toByte()
        // Only the low eight bits of the quotient are kept, so speeds above 65535 lose their upper
        // bits.
        val highByte = floor(speed / 256.0).toInt().toByte()
        writeCharacteristicWithDelay(commandCharacteristic, byteArrayOf(WRITE_FIXED_SPEED.toByte(), lowByte, highByte))
        return readFixedSpeed()
    }

    /**
     * Success means byte 0 of the Data from the write equals the command; a failed write gives an
     * empty Data and false.
     */
    suspend fun writeBluetoothState(isEnabled: Boolean): Boolean {
        val command = if (isEnabled) WRITE_BLUETOOTH_ON else WRITE_BLUETOOTH_OFF
        val data = writeCharacteristicWithDelay(commandCharacteristic, byteArrayOf(command.toByte()))
        val byte = data.getByte(0)
        return byte != null && byte == command.toByte()
    }

    /**
     * Same request and reply pattern as readFixedSpeed, with the auto-stop opcode and a 16-bit
     * value at offset 1.
     */
    suspend fun readAutoStopTime(): Int? {
        val rawCommand = READ_AUTO_STOP_TIME.toByte()
        writeCharacteristicWithDelay(commandCharacteristic, byteArrayOf(rawCommand))
        val data = readCharacteristicWithDelay(commandCharacteristic)
        val byte0 = data.getByte(0)
        if (byte0 != null) {
            if (byte0 == READ_OK.toByte()) {
                return data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1)
            }
        }
        return null
    }

    suspend fun writeAutoStopTime(value: Int): Int? {
        val commandCode = WRITE_AUTO_STOP_TIME.toByte()
        val payload = ByteArray(3).apply {
            this[0] = commandCode
            // Places the value in bytes 1 and 2 after the opcode through the writeUint16Value
            // extension; the result is read back with readAutoStopTime.
            this.writeUint16Value(1, value)
        }
        writeCharacteristicWithDelay(commandCharacteristic, payload)
        return readAutoStopTime()
    }

    /**
     * Polls the dose characteristic until its 16-bit status at offset 0 is zero, then takes the
     * 64-bit value at offset 12. Returns null if no read within the limit reports status zero.
     */
    suspend fun readAccumulatedVibrationDose(): Long? {
        var raw: Long? = null
        // Limits the loop to 10 reads, about one second of 100 ms pauses plus read time.
        var readCounts = 10 //max
        while (true) {
            readCounts -= 1
            val data = readCharacteristicWithDelay(doseCharacteristic)
            val status = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0)
            // A status of zero marks a ready sample; any other status, or a failed read, triggers
            // another attempt.
            if (status != null && status == 0) {
                raw = data.value?.getUint64Value(12)
            }
            if ((status != null && status == 0) || readCounts <= 0) break
        }
        return raw
    }

    /**
     * Repeats the command up to 10 times until the device answers READ_OK, then reduces the answer
     * to two outcomes.
     */
    suspend fun readMotorPoleCount(): Byte? {
        val rawCommand = READ_MOTOR_POLE_COUNT.toByte()
        var poleCount: Byte? = null
        var readCounts = 10 //max
        while (true) {
            readCounts -= 1
            writeCharacteristicWithDelay(commandCharacteristic, byteArrayOf(rawCommand))
            val data = readCharacteristicWithDelay(commandCharacteristic)
            val byte0 = data.getByte(0)
            if (byte0 != null) {
                if (byte0 == READ_OK.toByte()) {
                    poleCount = data.getByte(1)
                }
            }
            // Stops on the first valid reply or when the attempts run out.
            if (poleCount != null || readCounts <= 0) break
        }
        // Only a reported value of 6 returns 6; any other value, or no reply at all, returns 8.
        if (poleCount != null) {
            if (poleCount == 0x06.toByte()) return 6.toByte()
        }
        return 8.toByte()
    }

    /**
     * Three unsigned 32-bit fields at offsets 0, 4 and 8, returned in that order; each is 0 when
     * its field cannot be read.
     */
    suspend fun readCurrentVibrationRms(): List<Int> {
        val data = readCharacteristicWithDelay(vibrationCharacteristic)
        val x = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0) ?: 0
        val y = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 4) ?: 0
        val z = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 8) ?: 0
        return listOf(x, y, z)
    }

    /**
     * Reads the flag from bit 3 (mask 0x08) of byte 19 of the status value; a short or failed read
     * counts as false.
     */
    suspend fun hasIntelligentBattery(): Boolean {
        val data = readCharacteristicWithDelay(statusCharacteristic)
        return isBitSet(data.getByte(19) ?: 0, 3)
    }

    // Battery data reading
    suspend fun readBatteryData(): Battery {
        // Stay null until the matching packet arrives; the device sends different packets on the
        // same characteristic, each tagged by a 16-bit code at offset 0.
        var maxCapacity: Int? = null
        var remainingCapacity: Int? = null
        var healthPercent: Int? = null
        var voltage: Int? = null
        var chargeLevelPercent: Int? = null
        var designCapacity: Int? = null

        // Allows up to 30 reads for both packet types to arrive.
        var tries = 30
        while (tries-- > 0) {
            val data = readCharacteristicWithDelay(batteryCharacteristic)
            val statusCode = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0)

            // Packet 0x05 has a 32-bit value at offset 2 and a 16-bit value at offset 6; packet
            // 0x03 has 32-bit values at offsets 12 and 2. Other codes are ignored.
            when (statusCode) {
                0x05 -> {
                    maxCapacity = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 2)
                    voltage = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 6)
                }
                0x03 -> {
                    remainingCapacity = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 12)
                    designCapacity = data.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 2)
                }
            }

            // Once all values are known, calculate percentages
            if (maxCapacity != null && maxCapacity > 0 && remainingCapacity != null && remainingCapacity > 0 &&
                voltage != null && designCapacity != null && designCapacity > 0
            ) {
                // Remaining capacity as a share of the maximum, truncated and capped at 100.
                // Maximum 2000 and remaining 1500 give 75.
                chargeLevelPercent =
                    (remainingCapacity.toDouble() / maxCapacity * 100).toInt().coerceAtMost(100)

                // Maximum capacity as a share of design capacity, rounded and capped at 100.
                // Maximum 2000 and design 2500 give 80.
                healthPercent =
                    (maxCapacity.toDouble() / designCapacity * 100).roundToInt().coerceAtMost(100)
            }

            // If we have enough data (both packets read), break
            if (chargeLevelPercent != null || (voltage != null && remainingCapacity != null) || healthPercent != null || tries <= 0) break
        }

        // Fields that never arrived stay null in the result rather than failing the call.
        return Battery(
            capacity = maxCapacity,
            charge = remainingCapacity,
            chargeLevel = chargeLevelPercent,
            fullChargeCycles = voltage,
            health = healthPercent
        )
    }

    /**
     * Suspends until the read ends, then waits the given delay before the next GATT operation. Any
     * failure except cancellation yields an empty Data, whose getters return null, so callers fall
     * back to their defaults.
     */
    private suspend fun readCharacteristicWithDelay(characteristic: BluetoothGattCharacteristic?, delay: Long = 100L): Data {
        return try {
            // Goes through super so the request uses BleManager's own queue; a null characteristic
            // is passed on as given.
            val res = super.readCharacteristic(characteristic).suspend()
            // Runs only after a successful read, so failed reads return at once without the pause.
            delay(delay)
            res
        } catch (ex: CancellationException) { throw ex } catch (ex: Exception) { Data() }
    }

    private suspend fun writeCharacteristicWithDelay(characteristic: BluetoothGattCharacteristic?, data: ByteArray, delay: Long = 100L): Data {
        return try {
            // Writes without a response request; the suspended call ends once the library finishes
            // the write, and the Data returned is what writeBluetoothState inspects.
            val res = super.writeCharacteristic(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE).suspend()
            delay(delay)
            res
        } catch (ex: CancellationException) { throw ex } catch (ex: Exception) { Data() }
    }

    /**
     * Tests one bit of the byte as an int, counting from 0 at the least significant bit; bit 3
     * checks mask 0x08.
     */
    private fun isBitSet(byte: Byte, bit: Int): Boolean {
        return (byte.toInt() and (1 shl bit)) != 0
    }
}
