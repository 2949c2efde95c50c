package com.talnora.mymirka.services

import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * A multipart/form-data body whose parts are separated by boundary; the request's Content-Type
 * must name the same boundary. Nothing may be appended after finish().
 */
class FormData {
    /**
     * A random UUID makes it unlikely that the boundary appears inside a part's contents.
     */
    val boundary = "Boundary-${UUID.randomUUID()}"
    private val body = ByteArrayOutputStream()

    fun append(name: String, value: String) =
        write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n")

    fun append(name: String, fileName: String, mimeType: String, bytes: ByteArray) {
        write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"; filename=\"$fileName\"\r\nContent-Type: $mimeType\r\n\r\n")
        body.write(bytes)
        write("\r\n")
    }

    /**
     * The closing delimiter ends in "--". Bytes taken before this call have no terminator.
     */
    fun finish() = write("--$boundary--\r\n")

    fun getBytes(): ByteArray = body.toByteArray()

    /**
     * Kotlin's toByteArray encodes as UTF-8.
     */
    private fun write(text: String) = body.write(text.toByteArray())
}
