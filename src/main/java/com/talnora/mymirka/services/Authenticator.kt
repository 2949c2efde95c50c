/*
 * Token contract; refreshToken suspends and may throw WebServiceException or JSONException.
 */
package com.talnora.mymirka.services

import org.json.JSONException

interface Authenticator {
    @Throws(WebServiceException::class, JSONException::class)
    suspend fun refreshToken(): String?

    fun token(): String?

    fun isTokenValid(): Boolean
}
