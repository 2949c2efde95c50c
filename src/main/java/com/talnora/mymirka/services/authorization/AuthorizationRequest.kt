/*
 * Builds the JSON body {"password": ...} that is posted when requesting a token.
 */
package com.talnora.mymirka.services.authorization

import org.json.JSONObject

data class AuthorizationRequest(val password: String) {
    fun toJson(): JSONObject {
        val json = mutableMapOf<String, Any>(
            "password" to password
        )

        return JSONObject(json)
    }
}
