/*
 * Stand-in for the BlurImage library (com.jackandphantom.blurimage), which no registry serves. It
 * holds only what ImageUtils.loadImageBackground calls and blurs for real: a synchronous box blur
 * of the given radius, run across the rows and then down the columns.
 */
package com.jackandphantom.blurimage

import android.content.Context
import android.graphics.Bitmap

class BlurImage private constructor() {
    private var source: Bitmap? = null
    private var radius = 0

    fun load(bitmap: Bitmap): BlurImage {
        source = bitmap
        return this
    }

    fun intensity(radius: Float): BlurImage {
        this.radius = radius.toInt().coerceAtLeast(0)
        return this
    }

    /**
     * Only the synchronous form is kept: the blur always runs on the calling thread.
     */
    @Suppress("FunctionName", "UNUSED_PARAMETER")
    fun Async(async: Boolean): BlurImage = this

    /**
     * A new bitmap; the loaded one is left as it is.
     */
    fun getImageBlur(): Bitmap {
        val bitmap = checkNotNull(source) { "load a bitmap before blurring" }
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val rows = blur(pixels, width, height, 1, width)
        val both = blur(rows, height, width, width, 1)
        return Bitmap.createBitmap(both, width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Averages each pixel with its neighbours up to radius away along one direction: lines of
     * length pixels, step apart inside a line and lineStep apart between lines. At the edges only
     * the pixels that exist are averaged.
     */
    private fun blur(pixels: IntArray, length: Int, lines: Int, step: Int, lineStep: Int): IntArray {
        val out = IntArray(pixels.size)
        for (line in 0 until lines) {
            val base = line * lineStep
            val sums = LongArray(4)
            var count = 0
            fun take(i: Int, sign: Int) {
                val c = pixels[base + i * step]
                sums[0] += sign * ((c ushr 24) and 0xFF).toLong()
                sums[1] += sign * ((c shr 16) and 0xFF).toLong()
                sums[2] += sign * ((c shr 8) and 0xFF).toLong()
                sums[3] += sign * (c and 0xFF).toLong()
                count += sign
            }
            for (i in 0 until minOf(radius, length - 1) + 1) take(i, 1)
            for (i in 0 until length) {
                out[base + i * step] = ((sums[0] / count).toInt() shl 24) or
                    ((sums[1] / count).toInt() shl 16) or
                    ((sums[2] / count).toInt() shl 8) or
                    (sums[3] / count).toInt()
                if (i + radius + 1 < length) take(i + radius + 1, 1)
                if (i - radius >= 0) take(i - radius, -1)
            }
        }
        return out
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun with(context: Context): BlurImage = BlurImage()
    }
}
