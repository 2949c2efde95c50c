/*
 * Room entity for cumulative vibration counter readings, keyed by device address and timestamp,
 * with companion math that turns readings into doses. calculateVibrationOfOperation groups
 * readings into operations, sums the counter increases and their durations, and converts the sum
 * through calculateVibrationDose. calculateA8 then combines several such dose and duration pairs
 * into one value normalised to the reference period T0.
 */
package com.talnora.mymirka.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.time.Duration
import java.time.LocalDateTime
import kotlin.math.pow
import kotlin.math.sqrt

@Entity(tableName = "accumulatedVibrationDose", primaryKeys = ["deviceAddress", "timestamp"])
data class AccumulatedVibrationDose(
    val deviceAddress: String,
    val timestamp: LocalDateTime,
    val value: Long,
    @ColumnInfo(defaultValue = "0") val beginning: Boolean
) {
    companion object {
        private const val g = 9.81
        private const val S_acc = 12e-3
        private const val K = 2.389044577290118
        private const val Ts = 1.024
        private const val D_shift = 1 / 16.0
        /**
         * The reference period in seconds: 8 × 60 × 60 = 28800.
         */
        private const val T0 = 8.0 * 60 * 60
        private const val MaxDose = 5.0

        fun calculateVibrationOfOperation(values: List<AccumulatedVibrationDose>,): Pair<Double, Duration> {
            var total = 0L
            var duration = Duration.ZERO
            // Split the readings into operations, each starting at a "beginning" record
            val valuesOperations = mutableListOf<MutableList<AccumulatedVibrationDose>>()
            // Readings before the first beginning record are dropped, because no operation exists
            // yet. Values are taken in the given order, so they must already be sorted by time.
            values.forEach { current ->
                if (current.beginning) {
                    valuesOperations.add(mutableListOf(current))
                } else if (valuesOperations.isNotEmpty()) {
                    valuesOperations.last().add(current)
                }
            }
            valuesOperations.forEach { operation ->
                operation.forEachIndexed { index, current ->
                    if (index + 1 < operation.size) {
                        operation[index + 1].also { next ->
                            if (next.value > current.value) {
                                total += next.value - current.value
                                duration += Duration.between(current.timestamp, next.timestamp)
                            }
                        }
                    }
                }
            }
            return calculateVibrationDose(total) to duration
        }

        fun calculateVibrationDose(value: Long): Double {
            val dose = sqrt(value * Ts) * D_shift * g * S_acc * K
            // Dividing by T0 under the root normalises the dose to the reference period.
            return sqrt(1.0 / T0) * dose
        }

        fun calculateA8(values: List<Pair<Double, Duration>>): Double {
            var total = 0.0
            for ((A, T) in values)
                // Each dose is squared and weighted by its whole seconds. A = 2 over 3600 s adds
                // 14400, which gives sqrt(14400 / 28800) ≈ 0.71.
                total += A.pow(2) * T.seconds
            return sqrt(total * (1.0 / T0))
        }

        /**
         * MaxDose is 5.0, so an A8 of 2.5 yields 50.
         */
        fun calculateA8PercentsOfMax(values: List<Pair<Double, Duration>>): Double = calculateA8(values) / MaxDose * 100
    }
}
