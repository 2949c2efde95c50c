/*
 * Reads an optional minimum and maximum from a map, parsing each from its text form. For example,
 * 1200 and "1200" both give 1200, while a missing or non-integer value gives null.
 */
package com.talnora.mymirka.models

data class SpeedRange(val minimum: Int?, val maximum: Int?) {
    companion object {
        fun fromMap(map: Map<String, Any>): SpeedRange {
            return SpeedRange(
                minimum = if (map.containsKey("minimum")) map.getValue("minimum").toString()
                    .toIntOrNull() else null,
                maximum = if (map.containsKey("maximum")) map.getValue("maximum").toString()
                    .toIntOrNull() else null
            )
        }
    }
}
