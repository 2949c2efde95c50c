/*
 * Backs the tool list screen by exposing, as LiveData, the saved tools from the DAO, the connected
 * tool, the selected tool, product data, errors and a loading flag. UI actions such as add,
 * remove, select and connect mostly run in viewModelScope and write to the DAO or the connection
 * manager. Their changes come back through the LiveData. Construction starts a refresh that loads
 * config secrets and then product data.
 */
package com.talnora.mymirka.viewmodels

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.Error
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.services.ConfigManager
import com.talnora.mymirka.services.DeviceConnectionManager
import com.talnora.mymirka.services.DeviceControlManager
import com.talnora.mymirka.services.PermissionsManager
import com.talnora.mymirka.services.ProductManager
import com.talnora.mymirka.services.VibrationExposureManager
import com.talnora.mymirka.services.db.AccumulatedVibrationDoseDao
import com.talnora.mymirka.services.db.MyToolsDao

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch

class MyTools(
    private val deviceConnection: DeviceConnectionManager,
    private val myToolsDao: MyToolsDao,
    private val productManager: ProductManager,
    private val accumulatedVibrationDoseDao: AccumulatedVibrationDoseDao,
    private val configManager: ConfigManager,
    private val permissionsManager: PermissionsManager,
    private val vibrationExposureManager: VibrationExposureManager,
    deviceControl: DeviceControlManager
) : ViewModel() {
    private val _productData = MutableLiveData<SnapshotStateList<ProductData>>()
    val productData: LiveData<SnapshotStateList<ProductData>>
        get() = _productData

    /**
     * One ToolControl instance is kept for the view model's lifetime, and connected emits this
     * same object after updating it.
     */
    private val _control = ToolControl(deviceControl, productManager)
    /**
     * Takes the first device in each list that reports isConnected. The control is refreshed only
     * when that device's address differs from the current tool's, so a repeat emission for the
     * same device leaves it alone. The control is cleared when no device is connected.
     */
    val connected: LiveData<ToolControl> = items.map { devices ->
        val device = devices.find { device -> device.isConnected() }
        if (device != null) {
            if (device.address != _control.tool.value?.address)
                _control.refresh(device)
        } else {
            _control.clear()
        }
        _control
    }

    /**
     * This getter has no backing field, so each read builds a new LiveData from the DAO flow.
     * connected keeps the one it read at construction.
     */
    val items: LiveData<List<Device>>
        get() = myToolsDao.getAll().asLiveData()

    private val _selected = MutableLiveData<String?>(null)
    /**
     * Switches to the DAO query for the current address. After unselect it queries with an empty
     * address instead of null.
     */
    val selected: LiveData<Device?> = _selected.switchMap { address ->
        myToolsDao.get(address ?: "")
    }

    private val _error = MutableLiveData<Error?>(null)
    val error: LiveData<Error?>
        get() = _error

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean>
        get() = _loading

    val totalVibrationExposure
        get() = vibrationExposureManager.totalVibrationExposure

    val vibrationExposureByTool
        get() = vibrationExposureManager.vibrationExposureByTool

    /**
     * This block sits after the MutableLiveData fields because refresh writes to them, and above
     * them they would not yet be initialized.
     */
    init {
        refresh()
    }

    fun add(device: Device, first: Boolean = false) {
        viewModelScope.launch {
            myToolsDao.add(device)
        }
        // The analytics event is logged at once, without waiting for the insert coroutine.
        if (first)
            Firebase.analytics.logEvent("add_first_tool") {
                param("tool_name", device.name)
            }
    }

    fun remove(device: Device) {
        viewModelScope.launch {
            // The connection is closed first, and only when it belongs to the tool being removed.
            // Then the tool and its accumulated dose records are deleted.
            val connectedDevice = deviceConnection.hasActiveConnection()
            if (connectedDevice != null && connectedDevice.address == device.address) {
                deviceConnection.close(connectedDevice)
            }
            myToolsDao.remove(device)
            accumulatedVibrationDoseDao.removeAll(device.address)
        }
    }

    fun select(device: Device) {
        _selected.value = device.address
    }

    fun select(address: String) {
        _selected.value = address
    }

    fun unselect() {
        _selected.value = null
    }

    fun refresh() {
        _error.value = null
        _loading.value = true
        viewModelScope.launch {
            // Both flows run one after the other in one coroutine, so products load only after the
            // secrets flow completes. Each flow gets one retry before a failure becomes
            // DataMissing, and loading is reset when either one ends.
            configManager.secretsFlow
                .retry(1)
                .catch {
                    _error.value = Error.DataMissing
                }
                .onCompletion {
                    _loading.value = false
                }
                .collect {  }
            productManager.getAll()
                .retry(1)
                .catch { cause ->
                    _error.value = Error.DataMissing
                }
                .onCompletion {
                    _loading.value = false
                }
                .collect {
                    _productData.value = it
                }
        }
    }

    fun connect(device: Device) {
        // All work happens in the permission callback. A denial reports PermissionsMissing. A
        // grant closes any existing connection before connecting, so only one connection stays
        // active.
        permissionsManager.requestPermissions(
            PermissionsManager.UseCase.ConnectDevice,
            object : PermissionsManager.OnResultListener{
                override fun onResult(result: Boolean) {
                    if (result){
                        viewModelScope.launch {
                            deviceConnection.hasActiveConnection()?.let { d ->
                                deviceConnection.close(d)
                            }
                            deviceConnection.connect(device)
                                .collect { success ->
                                    if (!success) {
                                        _error.value = Error.ConnectionFailed
                                    }
                                }
                        }
                    } else _error.value = Error.PermissionsMissing
                }
            }
        )
    }

    fun disconnect(device: Device) {
        deviceConnection.disconnect(device)
    }

    fun hasActiveConnection(): Device? {
        return deviceConnection.hasActiveConnection()
    }

    fun clearError() {
        _error.value = null;
    }

    fun getProductData(device: Device): ProductData? {
        // Returns null when the device has no product code.
        return device.productCode?.let { code ->
            productManager.get(code)
        }
    }
}
