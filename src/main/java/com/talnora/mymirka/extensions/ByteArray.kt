/*
 * Reads an unsigned 64-bit little-endian value from a byte array and writes a 16-bit little-endian
 * value into one.
 */
package com.talnora.mymirka.extensions

fun ByteArray.getUint64Value(offset: Int): Long? {
    // Returns null when fewer than eight bytes remain from offset onward.
    if (offset + Long.SIZE_BYTES > this.size) return null
    return unsignedBytesToUint64(
        this[offset+0],
        this[offset+1],
        this[offset+2],
        this[offset+3],
        this[offset+4],
        this[offset+5],
        this[offset+6],
        this[offset+7])
}

/**
 * Stores the low byte first and drops any bits of data above 16.
 */
fun ByteArray.writeUint16Value(offset: Int, data: Int) {
    this[offset + 0] = (data shr 0) .toByte()
    this[offset + 1] = (data shr 8) .toByte()
}
private fun unsignedBytesToUint64(b0: Byte, b1: Byte, b2: Byte, b3: Byte, b4: Byte, b5: Byte, b6: Byte, b7: Byte): Long {
    // b0 is the least significant byte. A set top bit in b7 gives a negative Long, because Long is
    // signed.
    return unsignedByteToLong(b0) +
            (unsignedByteToLong(b1) shl 8) +
            (unsignedByteToLong(b2) shl 16) +
            (unsignedByteToLong(b3) shl 24) +
            (unsignedByteToLong(b4) shl 32) +
            (unsignedByteToLong(b5) shl 40) +
            (unsignedByteToLong(b6) shl 48) +
            (unsignedByteToLong(b7) shl 56)
}

private fun unsignedByteToLong(b: Byte): Long {
    // The mask undoes sign extension, so byte -1 becomes 255.
    return (b.toLong() and 0xFF)
}
