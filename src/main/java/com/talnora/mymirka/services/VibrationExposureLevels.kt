/*
 * Tracks which exposure threshold levels have not yet been reported, stored as a string set in
 * SharedPreferences. isExceeded reports one crossed level and removes it, so each level fires once
 * until reset restores the defaults. Storing the levels as a set merges duplicates, and their
 * order after a read isn't guaranteed.
 */
package com.talnora.mymirka.services

import android.content.SharedPreferences

class VibrationExposureLevels(
    private val preferences: SharedPreferences,
    private val defaultLevels: List<Double>
) {

    private var items: List<Double>
        get() {
            // A null result means the key is absent, so the defaults are saved and returned.
            val set: Set<String>? = preferences.getStringSet(VIBRATION_EXPOSURE_LEVELS, null)

            return if (set != null) {
                set.map(String::toDouble)
            } else {
                preferences
                    .edit()
                    .putStringSet(VIBRATION_EXPOSURE_LEVELS, defaultLevels
                        .map(Double::toString)
                        .toSet()).apply()

                defaultLevels
            }
        }
        set(value) {
            preferences.edit()
                .putStringSet(VIBRATION_EXPOSURE_LEVELS, value.map(Double::toString).toSet())
                .apply()
        }

    /**
     * If the levels read as [1.0, 2.5], a value of 2.0 returns 1.0 and leaves [2.5], and a value
     * of 0.5 then returns -1.0.
     */
    fun isExceeded(value: Double): Double {
        return items.firstOrNull { value > it }?.let {
            items = items.toMutableList().apply { remove(it) }
            it
        } ?: -1.0
    }

    /**
     * Puts every default level back so it can be reported again.
     */
    fun reset() {
        preferences.edit()
            .putStringSet(VIBRATION_EXPOSURE_LEVELS, defaultLevels.map(Double::toString).toSet())
            .apply()
    }

    companion object {
        private const val VIBRATION_EXPOSURE_LEVELS = "vibration_exposure_levels"
    }
}
