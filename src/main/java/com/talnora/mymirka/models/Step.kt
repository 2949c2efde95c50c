package com.talnora.mymirka.models

/**
 * One step of a guide: its text and the name of the drawable shown with it.
 */
data class Step(val title: String, val image: String)
