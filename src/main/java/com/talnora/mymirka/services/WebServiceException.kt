/*
 * Exception for a failed web call that keeps a status code, URL and optional body, all printed by
 * toString.
 */
package com.talnora.mymirka.services

class WebServiceException(
    val code: Int,
    message: String,
    private val url: String,
    val body: String? = null
    ) : Exception(message){
    override fun toString(): String {
        return "${this::class.java.canonicalName}: $code $message $url $body"
    }
}
