package com.talnora.mymirka.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.talnora.mymirka.App

/**
 * The daily work scheduled by CleanUpManager: runs its cleanUp through the app's service locator.
 */
class CleanUpWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * An exception from cleanUp leaves doWork, and WorkManager counts that as a failure. Otherwise
     * it always reports success.
     */
    override suspend fun doWork(): Result {
        (applicationContext as App).serviceLocator.provideCleanUpManager().cleanUp()
        return Result.success()
    }
}
