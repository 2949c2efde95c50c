/*
 * Tracks nearby devices reported by DeviceDiscoverManager, starting each scan only after
 * PermissionsManager grants the ScanDevices use case. Creating the ViewModel starts a background
 * search, scan(60), that stores the first device whose whole name matches a tool pattern in
 * firstTool. scan() cancels that search and runs a user-started scan that collects distinct
 * devices, by address, into items, sorted by name. The screen observes loading and error for
 * progress and failures.
 */
package com.talnora.mymirka.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.Error
import com.talnora.mymirka.services.DeviceDiscoverManager
import com.talnora.mymirka.services.PermissionsManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class NearByDevices(
    private val permissionsManager: PermissionsManager,
    private val deviceDiscoverManager: DeviceDiscoverManager
) : ViewModel() {

    /**
     * Only scanForFirstTool assigns this job, so scan() can stop the background search; the
     * coroutine that scan() launches is not kept.
     */
    private var scanJob: Job? = null

    private val _items = MutableLiveData<List<Device>>(emptyList())
    private val _error = MutableLiveData<Error?>(null)
    private val _loading = MutableLiveData(false)
    private val _firstTool = MutableLiveData<Device?>(null)

    /**
     * One of eight prefixes, a space, then 12 or 13 digits; for example "ARP 123456789012" matches
     * with group 2 equal to "123456789012".
     */
    private val pattern = "(AOS|ARG|AROP|AROS|ARP|DEOS|DEROS|LEROS) ([0-9]{12,13})"

    val items: LiveData<List<Device>> = _items
    val error: LiveData<Error?> = _error
    val loading: LiveData<Boolean> = _loading
    val firstTool: LiveData<Device?> = _firstTool

    init {
        // The permission request and the search start as soon as the ViewModel is created.
        scanForFirstTool()
    }

    fun scan() {
        scanJob?.cancel()
        // Cleared before asking for permission, so a denied request leaves an empty list together
        // with PermissionsMissing.
        _items.value = emptyList()

        permissionsManager.requestPermissions(PermissionsManager.UseCase.ScanDevices) { result ->
            if (result) {
                _loading.value = true
                viewModelScope
                    .launch {
                        try {
                            // The filter drops devices whose address is already listed, so
                            // repeated reports add nothing; onCompletion clears loading when the
                            // flow ends or is cancelled.
                            deviceDiscoverManager.scan()
                                .filter { item ->
                                    _items.value!!.find { it.address == item.address } == null
                                }
                                .onCompletion { _loading.value = false }
                                .collect { item ->
                                    val list = _items.value!!.toMutableList().apply {
                                        add(element = item)
                                    }
                                    // Each new device re-sorts the whole list; adding "B" to ["A",
                                    // "C"] gives ["A", "B", "C"].
                                    _items.value = list.sortedBy { it.name }
                                }
                        } catch (_: Exception) {
                            // Devices found before the failure stay in items.
                            _error.value = Error.ScanningFailed
                            _loading.value = false
                        }
                    }



            } else _error.value = Error.PermissionsMissing
        }
    }

    private fun scanForFirstTool() {
        permissionsManager.requestPermissions(PermissionsManager.UseCase.ScanDevices) { result ->
            if (result) {
                // The job is stored before any item arrives, so the collector below can cancel its
                // own scan.
                scanJob = viewModelScope.launch {
                    try {
                        deviceDiscoverManager.scan(60)
                            .collect { item ->
                                if (_firstTool.value == null) {
                                    // The name must match the whole pattern, so text before or
                                    // after it means no match.
                                    pattern
                                        .toRegex()
                                        .matchEntire(item.name)
                                        ?.destructured
                                        ?.let { destructured ->
                                            if (destructured.toList().isNotEmpty()) {
                                                // Keep the serial number captured by the name pattern
                                                _firstTool.value = item.copy(
                                                    serialNumber = destructured.match.groupValues[2]
                                                )
                                                // Cancelling stops the 60-second scan once a matching
                                                // name is found; a later clearFirstTool does not
                                                // restart it.
                                                scanJob?.cancel()
                                            }
                                        }
                                }
                            }
                    } catch (_: Exception) {
                        // Failures of the background scan are ignored
                    }
                }
            }
        }
    }

    fun clearFirstTool() {
        // A search that is still running sets it again on the next matching name.
        _firstTool.value = null
    }

}
