/*
 * Holds a push token and language and serializes them to JSON under the keys "token" and
 * "language".
 */
package com.talnora.mymirka.services.messaging

import org.json.JSONObject

data class SubscriptionRequest(val token: String, val language: String) {
    fun toJson(): JSONObject = JSONObject(
        mapOf(
            "token" to token,
            "language" to language,
        )
    )
}
