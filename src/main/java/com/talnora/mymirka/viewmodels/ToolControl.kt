/*
 * Keeps the live readings and settings of one connected device for the UI. Assigning `tool` drives
 * four derived streams, and `refresh` sets that tool, looks up its product data, pauses, then
 * loads the stored settings into private LiveData that is exposed read-only. Each setter writes to
 * the device, updates the cached setting only on success, posts an `Error` on failure, and then
 * logs an analytics event. `clear` resets the settings and detaches the streams.
 */
package com.talnora.mymirka.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.talnora.mymirka.analytics.TalnoraAnalytics
import com.talnora.mymirka.models.Battery
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.Error
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.services.DeviceControlManager
import com.talnora.mymirka.services.ProductManager

import java.time.Duration

import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ToolControl(
    private val deviceControl: DeviceControlManager,
    private val productManager: ProductManager
) : ViewModel() {
    //region Private Properties
    private var productData: ProductData? = null

    // Settings
    private val _isAutoStopTimeEnabled = MutableLiveData(false)
    private val _autoStopTime = MutableLiveData<Int?>(null)
    private val _isFixedSpeedEnabled = MutableLiveData(false)
    private val _hasIntelligentBattery = MutableLiveData(false)
    private val _fixedSpeed = MutableLiveData<Int?>(null)

    // Error
    private var _error = MutableLiveData<Error?>(null)
    //endregion

    //region Public Properties
    var tool: MutableLiveData<Device?> = MutableLiveData(null)

    // Live Data
    val currentSpeed = tool.switchMap {
        // switchMap swaps sources whenever `tool` changes, so readings from a previous device stop
        // reaching observers. A null tool maps to a LiveData already holding null, so observers
        // see no reading instead of a stale one.
        it?.let {
            deviceControl.readCurrentSpeed(it).asLiveData()
        } ?: MutableLiveData(null)
    }

    val currentVibration = tool.switchMap {
        it?.let {
            deviceControl.readCurrentVibration(it).asLiveData()
        } ?: MutableLiveData(null)
    }

    val currentUsageTime: LiveData<Duration?> = tool.switchMap {
        it?.let {
            deviceControl.readCurrentUsageTime(it).asLiveData()
        } ?: MutableLiveData(null)
    }

    val battery: LiveData<Battery?> = tool.switchMap {
        it?.let {
            deviceControl.readBatteryData(it).asLiveData()
        } ?: MutableLiveData(null)
    }

    // Static
    val isAutoStopTimeEnabled: LiveData<Boolean>
        get() = _isAutoStopTimeEnabled

    val autoStopTime: LiveData<Int?>
        get() = _autoStopTime

    val isFixedSpeedEnabled: LiveData<Boolean>
        get() = _isFixedSpeedEnabled

    val hasIntelligentBattery: LiveData<Boolean>
        get() = _hasIntelligentBattery

    val fixedSpeed: LiveData<Int?>
        get() = _fixedSpeed

    val error: LiveData<Error?>
        get() = _error
    //endregion

    //region Public Methods
    fun refresh(tool: Device) = viewModelScope.launch {
        // The tool is assigned first so the live streams switch to this device before the settings
        // reads run. Product data is stored here because the fixed speed analytics reads its speed
        // range later.
        this@ToolControl.tool.value = tool
        this@ToolControl.productData = getProductData(tool)

        // Short pause before reading the settings from the tool
        delay(100)

        // Load static values
        _isFixedSpeedEnabled.value = deviceControl.isFixedSpeedEnabled(tool)
        // Each setting is read and assigned in this order, so observers may briefly see a mix of
        // new and previous values until the last line runs.
        _fixedSpeed.value = deviceControl.readFixedSpeed(tool)
        _isAutoStopTimeEnabled.value = deviceControl.isAutoStopTimeEnabled(tool)
        _autoStopTime.value = deviceControl.readAutoStopTime(tool)
        _hasIntelligentBattery.value = deviceControl.hasIntelligentBattery(tool)
    }

    /**
     * Only the settings and the tool are reset. `productData` and any pending error keep their
     * values, and the null tool switches all four streams to null.
     */
    fun clear() {
        _isAutoStopTimeEnabled.value = false
        _autoStopTime.value = null
        _isFixedSpeedEnabled.value = false
        _fixedSpeed.value = null
        _hasIntelligentBattery.value = false
        tool.value = null
    }

    //region Updating
    // Settings
    fun setAutoStopTime(device: Device, enabled: Boolean, time: Int) = viewModelScope.launch {
        val success = deviceControl.setAutoStopTime(
            device = device,
            enabled = enabled,
            time = time
        )
        // On failure the cached values are left alone, so the UI keeps showing the last confirmed
        // setting.
        if (success) {
            _isAutoStopTimeEnabled.value = enabled
            _autoStopTime.value = time
        } else {
            _error.value = Error.SettingAutoStopFailed
        }

        // The event is logged whether or not the write succeeded.
        Firebase.analytics.logEvent("set_auto_stop") {
            param("setting_value", TalnoraAnalytics.Value.getAutoStop(time))
            param("model_name", device.rawModel)
        }
    }

    /**
     * Same flow as `setAutoStopTime`, but the analytics value also needs the product's maximum
     * speed.
     */
    fun setFixedSpeed(device: Device, enabled: Boolean, speed: Int) = viewModelScope.launch {
        val success = deviceControl.setFixedSpeed(
            device = device,
            enabled = enabled,
            speed = speed
        )
        if (success) {
            _isFixedSpeedEnabled.value = enabled
            _fixedSpeed.value = speed
        } else {
            _error.value = Error.SettingFixedSpeedFailed
        }

        // If product data or its speed range is missing, the speed is passed as its own maximum.
        // For example, speed 3 with no product data gives getFixedSpeed(3, 3).
        Firebase.analytics.logEvent("set_fixed_speed") {
            param(
                "setting_value", TalnoraAnalytics.Value.getFixedSpeed(
                    speed,
                    productData?.speedRange?.maximum ?: speed
                )
            )
            param("model_name", device.rawModel)
        }
    }

    /**
     * A rename keeps no local copy of the name. Only a failure changes state here, by posting
     * `RenameFailed`.
     */
    fun rename(device: Device, name: String) = viewModelScope.launch {
        val success = deviceControl.rename(device, name)
        if (!success) {
            _error.value = Error.RenameFailed
        }

        Firebase.analytics.logEvent("rename_tool") {
            param("model_name", device.rawModel)
        }
    }

    fun setBluetoothState(
        device: Device,
        enabled: Boolean,
        restored: Boolean = false
    ) = viewModelScope.launch {
        val success = deviceControl.setBluetoothState(device, enabled)
        if (!success) {
            _error.value = Error.SettingBluetoothStateFailed
        }

        // When `restored` is true, the write still happens and failures are still posted, but no
        // event is logged.
        if (!restored)
            Firebase.analytics.logEvent("set_bluetooth_mode") {
                param("setting_value", if (enabled) "always_on" else "always_off")
                param("model_name", device.rawModel)
            }
    }
    //endregion

    fun clearError() {
        // There is a single error slot, so a newer failure replaces an unread older one. Observers
        // should call this after showing the error.
        _error.value = null
    }
    //endregion

    //region Private Methods
    private fun getProductData(tool: Device): ProductData? = tool.productCode?.let {
        // A tool with a null `productCode` yields null without querying `productManager`.
        productManager.get(it)
    }
    //endregion
}
