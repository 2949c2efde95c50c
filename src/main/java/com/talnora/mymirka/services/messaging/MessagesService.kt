/*
 * Sends the push token and language as JSON to the "/create" path under baseUrl through
 * JSONService's post, returning its JSONObject.
 */
package com.talnora.mymirka.services.messaging

import com.talnora.mymirka.services.Authenticator
import com.talnora.mymirka.services.JSONService

import org.json.JSONObject

class MessagesService(baseUrl: String, authenticator: Authenticator) :
    JSONService(baseUrl, authenticator) {
    suspend fun subscribe(token: String, language: String): JSONObject {
        return post("/create", data = SubscriptionRequest(token, language).toJson())
    }
}
