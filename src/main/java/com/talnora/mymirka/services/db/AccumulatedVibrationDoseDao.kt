/*
 * Room access to stored accumulated vibration dose rows. Inserts, deletes and per-device reads are
 * suspend calls, while the table-wide queries are observable flows. getToday narrows the
 * full-table stream to rows after today's midnight.
 */
package com.talnora.mymirka.services.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.talnora.mymirka.models.AccumulatedVibrationDose
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

@Dao
interface AccumulatedVibrationDoseDao {

    @Insert
    suspend fun add(dose: AccumulatedVibrationDose)

    @Delete
    suspend fun remove(dose: AccumulatedVibrationDose)

    /**
     * Null while the device has no rows yet.
     */
    @Query("SELECT * FROM accumulatedVibrationDose WHERE deviceAddress = :deviceAddress ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLast(deviceAddress: String): AccumulatedVibrationDose?

    @Query("SELECT * FROM accumulatedVibrationDose WHERE deviceAddress = :deviceAddress ORDER BY timestamp DESC")
    suspend fun getAll(deviceAddress: String): List<AccumulatedVibrationDose>

    /**
     * Strictly after from, so a row stamped exactly at midnight is left out.
     */
    @Query("SELECT * FROM accumulatedVibrationDose WHERE timestamp > :from ORDER BY timestamp")
    fun getAll(from: LocalDateTime): Flow<List<AccumulatedVibrationDose>>

    @Query("SELECT * FROM accumulatedVibrationDose ORDER BY timestamp")
    fun getAll(): Flow<List<AccumulatedVibrationDose>>

    @Query("DELETE FROM accumulatedVibrationDose")
    suspend fun clear()

    @Query("DELETE FROM accumulatedVibrationDose WHERE deviceAddress = :deviceAddress")
    suspend fun removeAll(deviceAddress: String)
}

/**
 * Each emission of the full-table flow restarts the query for rows after midnight of the current
 * date. transformLatest cancels the previous inner flow, so the date is recomputed whenever the
 * table changes.
 */
fun AccumulatedVibrationDoseDao.getToday() =
    getAll().transformLatest {
        val today = LocalDateTime.of(LocalDate.now(), LocalTime.MIDNIGHT)
        emitAll(getAll(today))
    }
