/*
 * Runs a daily cleanup that resets vibration exposure. Creating the manager schedules a periodic
 * WorkManager job for CleanUpWorker under a fixed tag.
 */
package com.talnora.mymirka.services

import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

class CleanUpManager(
    private val workManager: WorkManager,
    private val vibrationExposureManager: VibrationExposureManager
) {
    companion object {
        private const val TAG = "com.talnora.MyTalnora.cleanUp"
    }

    init {
        schedule()
    }

    private fun schedule() {
        // Cancelling by tag first leaves only one scheduled job, even if the manager is created
        // again. The first run waits until the next local midnight, so a manager created at 22:30
        // waits 1h30m, and the job then repeats every 24 hours.
        workManager.cancelAllWorkByTag(TAG)

        // Set the target time for the next midnight
        val nextMidnight = LocalDate.now().plusDays(1).atStartOfDay()

        // Create a PeriodicWorkRequest with a 24-hour interval
        val cleanUpWork =
            PeriodicWorkRequestBuilder<CleanUpWorker>(24, TimeUnit.HOURS).setInitialDelay(
                Duration.between(LocalDateTime.now(), nextMidnight)
            ).addTag(TAG).build()

        workManager.enqueue(cleanUpWork)
    }

    fun cleanUp() {
        vibrationExposureManager.reset()
    }
}
