/*
 * Implements AccumulatedVibrationDoseDao without storing anything. Each read gives an empty list
 * or null, and each add, remove or clear returns without effect, so a dose that was added is never
 * read back.
 */
package com.talnora.mymirka.services.design

import com.talnora.mymirka.models.AccumulatedVibrationDose
import com.talnora.mymirka.services.db.AccumulatedVibrationDoseDao
import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DesignAccumulatedVibrationDoseDao: AccumulatedVibrationDoseDao {
    /**
     * The flow emits a single empty list and then completes, so collectors get one value and no
     * later updates.
     */
    override fun getAll(): Flow<List<AccumulatedVibrationDose>> = flow { emit(listOf<AccumulatedVibrationDose>()) }

    override fun getAll(from: LocalDateTime): Flow<List<AccumulatedVibrationDose>> {
        return flow { emit(listOf<AccumulatedVibrationDose>()) }
    }

    override suspend fun getAll(deviceAddress: String): List<AccumulatedVibrationDose> {
        return listOf<AccumulatedVibrationDose>()
    }

    override suspend fun add(dose: AccumulatedVibrationDose) {
    }

    override suspend fun removeAll(deviceAddress: String) {
    }

    override suspend fun remove(dose: AccumulatedVibrationDose) {
    }

    override suspend fun clear() {
    }

    override suspend fun getLast(deviceAddress: String): AccumulatedVibrationDose? {
        return null
    }
}
