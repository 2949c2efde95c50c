/*
 * Implements device control over NSDeviceManager. Each setter reports success only when the device
 * echoes back the requested value, and successful renames and Bluetooth changes are also saved
 * through MyToolsDao. Live speed, vibration, battery and usage-time values are cold flows that
 * poll while the device stays unlocked. A failed read is skipped and does not end the flow. Speed
 * conversion settings come from ProductManager, looked up by the device's product code.
 */
package com.talnora.mymirka.services.ns

import com.talnora.mymirka.models.Battery
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.SpeedConversion
import com.talnora.mymirka.services.DeviceControlManager
import com.talnora.mymirka.services.ProductManager
import com.talnora.mymirka.services.db.MyToolsDao
import kotlin.math.sqrt
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

class NSDeviceControlManager(
	private val deviceManager: NSDeviceManager,
	private val myToolsDao: MyToolsDao,
	private val productManager: ProductManager,
) : DeviceControlManager
{
	// The stored device is updated only when the echoed name equals the requested one, and that
	// same comparison is the result.
	override suspend fun rename(device: Device, name: String) =
		deviceManager.writeDeviceName(name).also {
			if (it == name) myToolsDao.update(device.copy(name))
		} == name

	override suspend fun isFixedSpeedEnabled(device: Device) =
		deviceManager.readFeatureBit(NSDeviceManager.FeatureBit.FixedSpeed)?.let { it > 0 } ?: false

	override suspend fun readFixedSpeed(device: Device) =
		deviceManager.readFixedSpeed()

	override suspend fun setFixedSpeed(device: Device, enabled: Boolean, speed: Int): Boolean
	{
		// Both writes are always performed, even if the first one fails
		val speedWritten = deviceManager.writeFixedSpeed(speed).let { it != null && it == speed }
		// The bit counts as written when the sign of its echoed value matches enabled; a null echo
		// counts as failure.
		val bitWritten = deviceManager.writeFeatureBit(NSDeviceManager.FeatureBit.FixedSpeed, if (enabled) 1 else 0)?.let { (it > 0) == enabled } ?: false
		return speedWritten && bitWritten
	}

	override suspend fun isAutoStopTimeEnabled(device: Device): Boolean =
		deviceManager.readFeatureBit(NSDeviceManager.FeatureBit.AutoStopTime)?.let { it > 0 } ?: false

	override suspend fun readAutoStopTime(device: Device) =
		deviceManager.readAutoStopTime()?.let {
			// The device counts 32 units per second. Values under 32 are returned unchanged rather
			// than divided, so 20 stays 20 while 320 becomes 10.
			if (it < ONE_SECOND_EQUALS) it else (it / ONE_SECOND_EQUALS)
		}

	// The time is given in seconds and scaled by 32 before writing, so 5 seconds is written as
	// 160, and the echo must equal 160.
	override suspend fun setAutoStopTime(device: Device, enabled: Boolean, time: Int): Boolean
	{
		// Both writes are always performed, even if the first one fails
		val timeWritten = deviceManager.writeAutoStopTime(time * ONE_SECOND_EQUALS).let { it != null && it == time * ONE_SECOND_EQUALS }
		val bitWritten = deviceManager.writeFeatureBit(NSDeviceManager.FeatureBit.AutoStopTime, if (enabled) 1 else 0)?.let { (it > 0) == enabled } ?: false
		return timeWritten && bitWritten
	}

	override fun readCurrentSpeed(device: Device) = flow {
		val speedConversion = getSpeedConversion(device)
		// The pole count is read once per collection, before the unlock check.
		val motorPoleCount = if (device.isMotorConfigurationSupported()) deviceManager.readMotorPoleCount() else null

		// Reads and converts the speed; the caller emits it outside its try, so the collector's
		// exceptions are not caught there.
		suspend fun readSpeeds(): Int
		{
			val speed = deviceManager.readSpeed()

			return if (speed > 0)
				// A non-positive raw speed gives 0 and never reaches the division.
				convertRawSpeed(speed, speedConversion.motorPoles, motorPoleCount, speedConversion.multiplier, speedConversion.minimum!!)
			else
				0
		}

		// A device that is locked when collection starts gives a flow that completes without
		// emitting.
		if (!deviceManager.isUnlocked)
			return@flow

		// The first reading is emitted at once; each later one follows a one-second delay and a
		// fresh unlock check.
		try { readSpeeds() }
		catch (ex: Exception) { null }?.let { emit(it) }

		while (true)
		{
			delay(1000)

			if (!deviceManager.isUnlocked)
				break

			try { readSpeeds() }
			catch (ex: Exception) { null }?.let { emit(it) }
		}
	}

	// Unlike the speed flow, this one checks, reads and emits first, then waits.
	override fun readCurrentVibration(device: Device) = flow {
		while (true)
		{
			if (!deviceManager.isUnlocked)
				break

			try
			{
				val rms = deviceManager.readCurrentVibrationRms()
				calculateVibrationRmsSum(rms[0], rms[1], rms[2]).toFloat()
			}
			catch (ex: Exception) { null }?.let { emit(it) }

			delay(1000)
		}
	}

	override suspend fun setBluetoothState(device: Device, enabled: Boolean): Boolean =
		deviceManager.writeBluetoothState(enabled).also {
			if (it)
				myToolsDao.update(device.copy(isBluetoothEnabled = enabled))
		}

	override suspend fun hasIntelligentBattery(device: Device) =
		deviceManager.hasIntelligentBattery()

	override fun readBatteryData(device: Device) = flow {
		var lastBatteryData: Battery? = null

		while (true)
		{
			if (!deviceManager.isUnlocked)
				break

			try
			{
				val batteryData = deviceManager.readBatteryData()

				// An invalid reading is replaced by the last valid one, so nothing is emitted
				// until a valid reading arrives.
				val combinedBatteryData =
					if (batteryData.isValid()) batteryData
					else lastBatteryData

				lastBatteryData = combinedBatteryData
				combinedBatteryData
			}
			catch (ex: Exception) { null }?.let { emit(it) }

			// Battery data is polled once a minute.
			delay(60000)
		}
	}

	override fun readCurrentUsageTime(device: Device) = flow {
		while(true)
		{
			if (!deviceManager.isUnlocked)
				break

			try { deviceManager.readUsageTime() }
			catch (ex: Exception) { null }?.let { emit(it) }

			delay(1000)
		}
	}

	private fun calculateVibrationRmsSum(rmsX: Int, rmsY: Int, rmsZ: Int): Double
	{
		// Squared per-axis scale factor, numerically S_acc * g * D_shift * K
		val formula = (ACCELERATION * GRAVITY * D_SHIFT * K_FACTOR).let { it * it }
		// Because every axis uses the same squared factor, this equals the unsquared factor times
		// sqrt(rmsX + rmsY + rmsZ).
		return sqrt(rmsX * formula + rmsY * formula + rmsZ * formula)
	}

	private fun convertRawSpeed(rawSpeed: Int, motorPoles: Boolean, motorPoleCount: Byte?, multiplier: Double?, minimum: Int) =
		(SPEED_CONSTANT / rawSpeed.toDouble()).let {
			if (multiplier != null)
			{
				if (motorPoleCount != null && motorPoleCount > 0 && motorPoles)
					(it * multiplier / motorPoleCount)
				else if (!motorPoles)
					(it * multiplier)
				else
					it
			}
			else
				it
		}.let {
			// Speeds below the minimum are reported as 0, and toInt truncates any fraction.
			if (it >= minimum)
				it.toInt()
			else
				0
		}

	private fun getSpeedConversion(device: Device): SpeedConversion =
		device.productCode?.let { productManager[it] }?.speedConversion ?: SpeedConversion(null, 0)

	companion object
	{
		private const val SPEED_CONSTANT = 5000000
		private const val ONE_SECOND_EQUALS = 32
		private const val ACCELERATION = 0.012
		private const val GRAVITY = 9.81
		private const val K_FACTOR = 2.389044577290118
		private const val D_SHIFT = 0.0625
		private const val START_TIME = 28800
	}
}
