/*
 * Pairs a product name with an image string; instances compare by value.
 */
package com.talnora.mymirka.services

data class ProductData (
    val name: String,
    val image: String
)
