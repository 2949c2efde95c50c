/*
 * Wraps the token string read from the "token" field of an authorization response's JSON.
 */
package com.talnora.mymirka.services.authorization

import org.json.JSONObject

data class Authorization(val token: String) {
    companion object {
        fun fromJson(json: JSONObject): Authorization {
            val token = json.getString("token")
            return Authorization(token)
        }
    }
}
