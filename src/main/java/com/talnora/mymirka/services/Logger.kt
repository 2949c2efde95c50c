/*
 * Receives each HTTP request and its response, keyed by method and URL, for logging.
 */
package com.talnora.mymirka.services

interface Logger {

    fun request(method: String, url: String, body: String?= null)
    fun response(method: String, url: String, result: String, body: String?= null)
}
