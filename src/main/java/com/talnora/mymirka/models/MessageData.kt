/*
 * Builds message content from either a map or a Bundle. The title and body are read directly, and
 * the link and image come from the target and image of a JSON "offer" string that Offer.fromJson
 * parses.
 */
package com.talnora.mymirka.models

import android.os.Bundle
import androidx.collection.ArrayMap

data class MessageData(
    val title: String?,
    val body: String?,
    val link: String?,
    val imageUrl: String?
) {

    /**
     * True only when an offer was present and supplied a non-empty target.
     */
    fun isValid() = (link?.length ?: 0) > 0

    companion object {
        /**
         * An "offer" value that is not a String makes the cast throw. A non-String title or body
         * becomes null through the safe cast.
         */
        fun fromMap(map: ArrayMap<String, Any>): MessageData {
            val offer =
                if (map.containsKey("offer")) Offer.fromJson(map.getOrDefault("offer", null) as String) else null
            return MessageData(
                title = map.getOrDefault("title", null) as? String,
                body = map.getOrDefault("body", null) as? String,
                link = offer?.target,
                imageUrl = offer?.image
            )
        }

        fun fromBundle(bundle: Bundle): MessageData {
            // If the key is absent, no parse is attempted and both link and imageUrl stay null.
            val offer: Offer? = if (bundle.containsKey("offer")) {
                Offer.fromJson(bundle.getString("offer", null))
            } else {
                null
            }

            return MessageData(
                title = bundle.getString("title", null),
                body = bundle.getString("body", null),
                link = offer?.target,
                imageUrl = offer?.image
            )
        }
    }
}
