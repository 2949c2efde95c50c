/*
 * Keeps the latest token in memory and checks whether it is still unexpired by reading its
 * payload. When asked, it fetches a new token from AuthorizationService using the password from
 * ConfigManager.
 */
package com.talnora.mymirka.services.authorization

import com.talnora.mymirka.services.Authenticator
import com.talnora.mymirka.services.ConfigManager
import java.nio.charset.Charset
import java.util.Base64
import java.util.Date
import org.json.JSONObject

class AuthorizationManager(
    private val service: AuthorizationService,
    private val configManager: ConfigManager,
    ) : Authenticator {

    private var current: String? = null

    override fun token(): String? {
        return current
    }

    // The token is a JWT; its payload carries the expiry time in seconds.
    override fun isTokenValid(): Boolean {
        // Index 1 is the payload; a token with no dot makes parts[1] throw, and the catch turns
        // that into false.
        val token = current ?: return false
        val parts = token.split(".")

        return try {
            val charset = Charset.forName("UTF-8")
            val decoded = Base64.getUrlDecoder().decode(parts[1].toByteArray(charset))
            val payload = String(decoded, charset)
            val exp = JSONObject(payload).getLong("exp")
            // exp is in seconds, so 1700000000 becomes 1700000000000 milliseconds for Date.
            val expDate = Date(exp * 1000)

            expDate.after(Date())
        }

        catch (e: Exception) {
            false
        }
    }

    override suspend fun refreshToken(): String? {
        // Throws when no password is configured. current is set only after authorize returns, so a
        // failed refresh keeps the old token.
        val password = configManager.password!!

        val authorization = service.authorize(password)
        val token = authorization.token

        current = authorization.token
        return token
    }
}
