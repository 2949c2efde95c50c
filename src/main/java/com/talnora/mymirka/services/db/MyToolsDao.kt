/*
 * Room access to the myTools device table. It offers single-row insert, update and delete, and
 * each read comes both as an observable (LiveData or Flow) and as a one-shot suspend call.
 */
package com.talnora.mymirka.services.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.talnora.mymirka.models.Device
import kotlinx.coroutines.flow.Flow

@Dao
interface MyToolsDao {

    @Insert
    suspend fun add(device: Device)

    @Update
    suspend fun update(device: Device)

    /**
     * Holds null when no device has that address and updates as the table changes.
     */
    @Query("SELECT * FROM myTools WHERE address = :address")
    fun get(address: String): LiveData<Device?>

    @Query("SELECT * FROM myTools WHERE address = :address")
    suspend fun read(address: String): Device?

    @Delete
    suspend fun remove(device: Device)

    @Query("SELECT * FROM myTools")
    fun getAll(): Flow<List<Device>>

    @Query("SELECT * FROM myTools")
    suspend fun readAll(): List<Device>

    @Query("DELETE FROM myTools")
    suspend fun clear()
}
