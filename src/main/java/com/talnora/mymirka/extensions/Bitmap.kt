/*
 * Pads a bitmap onto a new transparent square whose side is its larger dimension and centres the
 * image on it.
 */
package com.talnora.mymirka.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import kotlin.math.max

fun Bitmap.square(): Bitmap {
    val maxDim = max(this.width, this.height)
    val newBitmap = Bitmap.createBitmap(maxDim, maxDim, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(newBitmap)
    canvas.drawColor(Color.TRANSPARENT)
    // For a 200x100 bitmap the square is 200x200 and the image is drawn at (0, 50).
    canvas.drawBitmap(this, (maxDim - this.width) / 2f, (maxDim - this.height) / 2f, null)

    return newBitmap
}
