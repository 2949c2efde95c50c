/*
 * Parses speed conversion settings from a map. Each number is read from its text form, so numbers
 * and numeric strings both parse, and any other value becomes null.
 */
package com.talnora.mymirka.models

data class SpeedConversion(
    val multiplier: Double?,
    val minimum: Int?,
    val motorPoles: Boolean = false
) {
    companion object {
        fun fromMap(map: Map<String, Any>): SpeedConversion {
            // motorPoles falls back to false when the key is missing, but a value that is present
            // must already be a Boolean.
            return SpeedConversion(
                multiplier = if (map.containsKey("multiplier")) map.getValue("multiplier")
                    .toString().toDoubleOrNull() else null,
                minimum = if (map.containsKey("minimum")) map.getValue("minimum").toString()
                    .toIntOrNull() else null,
                motorPoles = map.getOrDefault("motorPoles", false) as Boolean
            );
        }
    }

}
