/*
 * A UserDataManager whose clear does nothing and leaves all data untouched.
 */
package com.talnora.mymirka.services.design

import com.talnora.mymirka.services.UserDataManager

class DesignUserDataManager: UserDataManager {
    override suspend fun clear() {
        // no-op
    }
}
