/*
 * In-memory device store held in two LiveData values: items has the whole list, and item has the
 * device last looked up by get. Each write copies the list, changes the copy and assigns it back,
 * so observers get a new list. getAll emits one snapshot and then ends, so later writes don't
 * reach its collectors.
 */
package com.talnora.mymirka.services.design

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.services.db.MyToolsDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DesignMyToolsDao(tools: List<Device> = listOf()): MyToolsDao {

    private val items = MutableLiveData(tools.toMutableList())
    private val item = MutableLiveData<Device?>()

    override fun getAll(): Flow<List<Device>> = flow {
        items.value?.let { emit(it) }
    }

    override fun get(address: String): LiveData<Device?> {
        item.value = items.value!!.firstOrNull { it.address == address }
        return item
    }

    override suspend fun readAll(): List<Device> = items.value ?: listOf()

    override suspend fun read(address: String): Device = items.value!!.first { it.address == address }

    override suspend fun add(device: Device) {
        val list = items.value!!.toMutableList()
        list.add(device)
        items.value = list
    }

    override suspend fun update(device: Device) {
        val list = items.value!!.toMutableList()
        // If no stored device has this address, indexOfFirst returns -1 and the assignment throws.
        list[list.indexOfFirst { it.address == device.address }] = device
        items.value = list
        // This re-reads the watched device by its address, so observers of get see the updated
        // copy.
        item.value = items.value!!.firstOrNull { it.address == item.value?.address }
    }

    override suspend fun remove(device: Device) {
        val list = items.value!!.toMutableList()
        list.remove(device)
        items.value = list
    }

    override suspend fun clear() {
        items.value = mutableListOf()
    }
}
