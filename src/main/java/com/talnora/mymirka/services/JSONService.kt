/*
 * Adds JSON handling on top of the string-based HTTP calls of WebService. Every method copies the
 * caller's headers, adds JSON Accept and Content-Type headers, and sends the body as the
 * JSONObject's string form. It then parses the response text into a JSONObject or JSONArray.
 * Headers the caller already set are kept.
 */
package com.talnora.mymirka.services

import org.json.JSONArray
import org.json.JSONObject

open class JSONService(baseUrl: String, authenticator: Authenticator? = null, logger: Logger? = null) : WebService(baseUrl, authenticator, logger) {

    /**
     * The JSONObject constructor throws a JSONException if the response text is not a JSON object.
     * getArray behaves the same way for arrays.
     */
    suspend fun getObject(path: String, parameters: Map<String, String>? = null, headers: Map<String, String> = emptyMap()): JSONObject =
        get(path,parameters,headers.toMutableMap().addJson()).let { JSONObject(it) }

    suspend fun getArray(path: String, parameters: Map<String, String>? = null, headers: Map<String, String> = emptyMap()): JSONArray =
        get(path,parameters,headers.toMutableMap().addJson()).let { JSONArray(it) }

    /**
     * If WebService.put returns null, the ?.let skips parsing and null is returned.
     */
    suspend fun put(path: String, parameters: Map<String, String>? = null, headers: Map<String, String> = emptyMap(), data: JSONObject): JSONObject? =
        put(path,parameters,headers.toMutableMap().addJson(), "$data")?.let { JSONObject(it) }

    suspend fun post(path: String, parameters: Map<String, String>? = null, headers: Map<String, String> = emptyMap(), data: JSONObject): JSONObject =
        post(path,parameters,headers.toMutableMap().addJson(), "$data").let { JSONObject(it) }

    suspend fun patch(path: String, parameters: Map<String, String>? = null, headers: Map<String, String> = emptyMap(), data: JSONObject): JSONObject =
        patch(path,parameters,headers.toMutableMap().addJson(), "$data").let { JSONObject(it) }

    suspend fun delete(path: String, parameters: Map<String, String>? = null, headers: Map<String, String> = emptyMap(), data: JSONObject?): JSONObject? =
        delete(path,parameters,headers.toMutableMap().addJson(), "$data")?.let { JSONObject(it) }

    /**
     * This changes the receiver, but it is always a new map from toMutableMap, so the caller's map
     * is untouched. putIfAbsent lets caller-supplied values override these defaults.
     */
    private fun MutableMap<String, String>.addJson() : MutableMap<String, String> {
        putIfAbsent("Accept", "application/json; charset=utf-8")
        putIfAbsent("Content-Type", "application/json; charset=utf-8")
        return this
    }
}
