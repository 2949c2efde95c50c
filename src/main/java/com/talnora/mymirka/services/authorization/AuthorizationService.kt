/*
 * Posts the password to /authorize and parses the returned JSON into an Authorization. A null
 * response throws.
 */
package com.talnora.mymirka.services.authorization

import com.talnora.mymirka.services.JSONService

class AuthorizationService(baseUrl: String) : JSONService(baseUrl) {

    suspend fun authorize(password: String): Authorization {
        val request = AuthorizationRequest(password)
        val result = post("/authorize", data = request.toJson())

        return Authorization.fromJson(result!!)
    }
}
