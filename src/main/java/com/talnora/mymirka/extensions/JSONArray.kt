/*
 * Lets a JSONArray be iterated or sequenced with elements cast to a chosen type.
 */
package com.talnora.mymirka.extensions

import org.json.JSONArray
import org.json.JSONObject

inline operator fun <T> JSONArray.iterator(): Iterator<T> {
    // The range stops at length()-1, so an empty array yields nothing.
    return (0..length()-1).asSequence().map { get(it) as T }.iterator()
}

inline fun <T> JSONArray.asSequence(): Sequence<T> = this.iterator<T>().asSequence()
/**
 * Each element must be a JSONObject, or the cast fails.
 */
fun JSONArray.asObjects(): Sequence<JSONObject> = this.iterator<JSONObject>().asSequence()
