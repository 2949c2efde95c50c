/*
 * A titled list of steps, optionally tied to a model family.
 */
package com.talnora.mymirka.models

data class Guide(
    val title: String,
    val modelFamily: String? = null,
    val steps: List<Step>
)
