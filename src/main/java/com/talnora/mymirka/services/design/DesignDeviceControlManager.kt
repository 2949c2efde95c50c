/*
 * Implements DeviceControlManager without talking to any hardware, answering each call from
 * in-memory fields, fixed values or random numbers after short delays. The setters store what they
 * are given in the class fields, and the matching read methods return those fields. Rename and
 * Bluetooth changes write an updated copy of the device through the DAO when one is supplied.
 * Speed and vibration are cold flows that emit once a second while the device reports itself
 * connected.
 */
package com.talnora.mymirka.services.design

import com.talnora.mymirka.models.Battery
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.services.DeviceControlManager
import com.talnora.mymirka.services.ProductManager
import com.talnora.mymirka.services.db.MyToolsDao
import java.time.Duration
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Both collaborators may be null: without a DAO the writing methods only wait and return true, and
 * without a ProductManager the speed flow emits 0.
 */
class DesignDeviceControlManager(
    private val myToolsDao: MyToolsDao? = null,
    private val productManager: ProductManager? = null,
) : DeviceControlManager {
    /**
     * One set of settings per instance, shared by every Device passed in, since the device
     * argument is ignored.
     */
    private var isFixedSpeedEnabled = false
    private var fixedSpeed = 0
    private var isAutoStopTimeEnabled = false
    private var autoStopTime = 0

    override suspend fun rename(device: Device, name: String): Boolean {
        // Waits one second on the Main dispatcher before updating, and reports true whether or not
        // a DAO was there.
        withContext(Dispatchers.Main) {
            delay(1000)
            myToolsDao?.update(device.copy(name = name))
        }
        return true
    }

    override suspend fun isFixedSpeedEnabled(device: Device): Boolean {
        return isFixedSpeedEnabled
    }

    override suspend fun readFixedSpeed(device: Device): Int? {
        return fixedSpeed
    }

    /**
     * No range check, so any speed, negative ones included, is stored and later returned unchanged
     * by readFixedSpeed.
     */
    override suspend fun setFixedSpeed(device: Device, enabled: Boolean, speed: Int): Boolean {
        delay(1000)

        isFixedSpeedEnabled = enabled
        fixedSpeed = speed

        return true
    }

    override suspend fun isAutoStopTimeEnabled(device: Device): Boolean {
        return isAutoStopTimeEnabled
    }

    override suspend fun readAutoStopTime(device: Device): Int? {
        return autoStopTime
    }

    override suspend fun setAutoStopTime(device: Device, enabled: Boolean, time: Int): Boolean {
        delay(1000)

        isAutoStopTimeEnabled = enabled
        autoStopTime = time

        return true
    }

    override fun readCurrentSpeed(device: Device): Flow<Int> {
        return flow {
            val product: ProductData? = productManager?.get(device.productCode ?: "");

            if (!device.isConnected()) {
                return@flow
            }

            delay(1000)

            // Each turn emits first and then checks the connection, so the loop ends on the first
            // check that finds the device disconnected, or when the collector cancels.
            while (true) {
                emit(
                    if (product != null) {
                        // The upper bound is exclusive, so a range of 100 to 200 yields values
                        // from 100 to 199.
                        Random.nextInt(
                            product.speedRange?.minimum!!,
                            product.speedRange?.maximum!!
                        )
                    } else {
                        0
                    }
                );

                if (!device.isConnected()) {
                    break;
                }

                delay(1000)
            }
        }
    }

    override fun readCurrentVibration(device: Device): Flow<Float> {
        return flow {
            if (!device.isConnected()) {
                return@flow
            }

            delay(1000)

            while (true) {
                // Yields values from 0 up to, but not including, 20.
                emit(Random.nextFloat() * 20);

                if (!device.isConnected()) {
                    break;
                }

                delay(1000)
            }
        }
    }

    override fun readCurrentUsageTime(device: Device): Flow<Duration> {
        return flow {
            // Emits one value, then the flow completes.
            emit(Duration.ofMinutes(93))
        };
    }

    override suspend fun setBluetoothState(device: Device, enabled: Boolean): Boolean {
        withContext(Dispatchers.Main) {
            delay(1000)
            // Only the stored copy changes; the passed Device keeps its old Bluetooth flag.
            myToolsDao?.update(device.copy(isBluetoothEnabled = enabled))
        }

        return true;
    }

    override suspend fun hasIntelligentBattery(device: Device): Boolean {
        return true;
    }

    override fun readBatteryData(device: Device): Flow<Battery> {
        return flow {
            // Emits one fixed reading and completes, so collectors get no updates.
            emit(
                Battery(
                    capacity = 0,
                    charge = 0,
                    chargeLevel = 70,
                    fullChargeCycles = 2,
                    health = 56
                )
            )
        }
    }
}
