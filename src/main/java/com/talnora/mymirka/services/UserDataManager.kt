/*
 * Declares one suspending clear call for discarding saved user data.
 */
package com.talnora.mymirka.services

interface UserDataManager {
    suspend fun clear()
}
