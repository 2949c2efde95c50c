/*
 * Reads image and target from a JSON string, leaving either null when its key is absent. Malformed
 * JSON makes the JSONObject constructor throw JSONException.
 */
package com.talnora.mymirka.models

import org.json.JSONObject

data class Offer(val image: String?, val target: String?) {

    companion object {
        fun fromJson(json: String): Offer {
            val obj = JSONObject(json)
            return Offer(
                image = if (obj.has("image")) obj.getString("image") else null,
                target = if (obj.has("target")) obj.getString("target") else null
            )
        }
    }
}
