/*
 * Clears user data by emptying the saved tools, then resetting vibration exposure.
 */
package com.talnora.mymirka.services

import com.talnora.mymirka.services.db.MyToolsDao

class UserDataManagerImp(
    private val myTools: MyToolsDao,
    private val vibrationExposureManager: VibrationExposureManager,
) : UserDataManager {
    override suspend fun clear() {
        myTools.clear()
        // Skipped if the tools clear throws.
        vibrationExposureManager.reset()
    }
}
