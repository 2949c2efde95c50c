/*
 * Sends HTTP requests to paths under a base URL and returns the response body as text. The verb
 * methods pass their body to `request`; String bodies go through the String overload, which turns
 * them into bytes for the ByteArray overload that does the network I/O on the IO dispatcher.
 * Before each send, a bearer Authorization header from the authenticator is added to the headers.
 * A 401 can refresh the token and resend the request, and other non-2xx codes throw
 * WebServiceException.
 */
package com.talnora.mymirka.services

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class WebService(
    private val baseUrl: String,
    private val authenticator: Authenticator? = null,
    private val logger: Logger? = null
) {

    // GET request
    @Throws(WebServiceException::class)
    suspend fun get(path: String, parameters: Map<String, String>? = null,  headers: Map<String, String>? = null): String {
        // The cast picks the String? overload of `request`, since a bare null would match both the
        // String? and ByteArray? overloads. The request yields null only after a 401 whose token
        // refresh returned null, and that case becomes code -1 here.
        return request("GET", path, parameters, headers, null as String?) ?: throw WebServiceException(-1, "No response", baseUrl + path)
    }

    // POST request with String body
    @Throws(WebServiceException::class)
    suspend fun post(path: String, parameters: Map<String, String>? = null, headers: Map<String, String>? = null, data: String): String {
        return request("POST", path, parameters, headers, data) ?: throw WebServiceException(-1, "No response", baseUrl + path)
    }

    // POST request with form data body
    @Throws(WebServiceException::class)
    suspend fun post(path: String, parameters: Map<String, String>? = null, headers: Map<String, String>? = null, data: FormData): String {
        return request("POST", path, parameters, headers, data.getBytes()) ?: throw WebServiceException(-1, "No response", baseUrl + path)
    }

    // PUT request
    suspend fun put(path: String, parameters: Map<String, String>? = null, headers: Map<String, String>? = null, data: String): String? {
        // Unlike get, post and patch, this returns the null result of a failed token refresh
        // instead of throwing.
        return request("PUT", path, parameters, headers, data)
    }

    // PATCH request
    @Throws(WebServiceException::class)
    suspend fun patch(path: String, parameters: Map<String, String>? = null, headers: Map<String, String>? = null, data: String): String {
        return request("PATCH", path, parameters, headers, data) ?: throw WebServiceException(-1, "No response", baseUrl + path)
    }

    // DELETE request
    suspend fun delete(path: String, parameters: Map<String, String>? = null, headers: Map<String, String>? = null, data: String? = null): String? {
        return request("DELETE", path, parameters, headers, data)
    }

    private suspend fun request(method: String, path: String, parameters: Map<String, String>? = null, headers: Map<String, String>? = null, data: ByteArray? = null): String? {

        logger?.request(method, baseUrl + path, data?.decodeToString())

        var retry = false
        var result: String? = null
        withContext(Dispatchers.IO) {
            // Each key and value is form-encoded as UTF-8, so {"q": "a b"} becomes "?q=a+b".
            val qs = if (parameters.isNullOrEmpty()) "" else "?" + parameters.entries.joinToString("&") { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }
            val url = URL(baseUrl + path + qs)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = method

            // This shadows the parameter only inside this block, so a retry passes the caller's
            // original headers and the new token is added again.
            val headers = addAuthorization(headers)
            headers.forEach { (key, value) ->
                conn.setRequestProperty(key, value)
            }

            if (data != null) {
                conn.doOutput = true
                // Chunked mode sends the body without first working out a Content-Length.
                conn.setChunkedStreamingMode(0) // default chunk length
                conn.outputStream.write(data)
            }

            // Reading responseCode sends the request and waits for the status line.
            logger?.response(method, baseUrl + path, conn.responseCode.toString())

            when (conn.responseCode) {
                in 200..299 -> {
                    result = conn.inputStream.bufferedReader().use { it.readText() }
                    retry = false
                }
                401 -> {
                    // Refreshing cannot help when there is no authenticator or it reports the
                    // token as still valid.
                    if (authenticator == null || authenticator.isTokenValid()) {
                        throw WebServiceException(conn.responseCode, conn.responseMessage, url.toString())
                    }
                    // Retry the request once the token has been refreshed
                    retry = authenticator.refreshToken() != null
                }
                else -> {
                    // errorStream may be null, so the exception's message can be null too.
                    val message = conn.errorStream?.bufferedReader()?.use { it.readText() }
                    throw WebServiceException(conn.responseCode, conn.responseMessage, url.toString(), message)
                }
            }
            conn.disconnect()
        }
        if (retry) {
            // The retry runs after the IO block, once this connection has been disconnected.
            return request(method, path, parameters, headers, data)
        }
        return result
    }

    private suspend fun request(method: String, path: String, parameters: Map<String, String>? = null, headers: Map<String, String>? = null, data: String? = null): String? {
        return request(method, path, parameters, headers, data?.toByteArray())
    }

    private fun addAuthorization(headers: Map<String, String>?): Map<String, String> {
        val h: MutableMap<String, String> = headers?.toMutableMap() ?: mutableMapOf()
        // putIfAbsent keeps any Authorization header the caller already supplied.
        authenticator?.token()?.let { token -> h.putIfAbsent("Authorization", "Bearer $token") }
        return h
    }
}
