@file:JvmName("AccumulatedVibrationDoseDaoKt")

package com.talnora.mymirka.services.db

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

/**
 * Each emission of the full table restarts the query with a fresh midnight, so the day boundary
 * moves after midnight once the table changes.
 */
fun AccumulatedVibrationDoseDao.getToday() =
    getAll().transformLatest {
        val today = LocalDateTime.of(LocalDate.now(), LocalTime.MIDNIGHT)
        emitAll(getAll(today))
    }
