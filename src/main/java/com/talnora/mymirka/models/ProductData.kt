/*
 * Builds a ProductData from a loosely typed map, such as parsed JSON, and passes the nested
 * speedRange and speedConversion maps to their own fromMap parsers.
 */
package com.talnora.mymirka.models

data class ProductData(
    val code: String,
    val name: String?,
    var image: String?,
    val speedRange: SpeedRange?,
    val speedConversion: SpeedConversion?,
    val modelFamily: String?
) {
    companion object {
        /**
         * The code and modelFamily keys must be present, because getValue throws when a key is
         * missing. An absent nested key gives null, not an empty object.
         */
        fun fromMap(map: Map<String, Any>): ProductData {
            return ProductData(
                code = map.getValue("code") as String,
                name = map["name"] as? String,
                image = map["image"] as? String,
                speedRange = if (!map.containsKey("speedRange")) null else SpeedRange.fromMap(
                    map.getValue("speedRange") as Map<String, Any>
                ),
                speedConversion = if (!map.containsKey("speedConversion")) null else SpeedConversion.fromMap(
                    map.getValue("speedConversion") as Map<String, Any>
                ),
                modelFamily = map.getValue("modelFamily").toString()
            )
        }
    }
}
