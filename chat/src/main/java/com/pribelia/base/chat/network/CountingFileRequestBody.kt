/*
 * Wraps another request body, passing through its content type and length. During writeTo it sends
 * the delegate's bytes through a CountingSink, which gives the listener the running total after
 * each write. Each writeTo creates a new CountingSink, so a body written twice restarts its count
 * from zero.
 */
package com.pribelia.base.chat.network

import androidx.annotation.Keep
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * An extension of [okhttp3.RequestBody] designed to wrap uploading file and calculate the progress
 * [Listener.onRequestProgress]
 */
class CountingFileRequestBody(
        var delegate: RequestBody,
        var listener: Listener
) : RequestBody() {

    private lateinit var countingSink: CountingSink


    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun contentLength(): Long {
        return try {
            delegate.contentLength()
        } catch (e: IOException) {
            e.printStackTrace()
            -1
        }
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        countingSink = CountingSink(sink)
        val bufferedSink = countingSink.buffer()
        delegate.writeTo(bufferedSink)
        // Flushing pushes the bytes still buffered through the counting sink, so the last progress
        // value arrives before writeTo returns.
        bufferedSink.flush()
    }

    inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {
        private var bytesWritten = 0L

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            // Counting happens after the downstream write succeeds; three writes of 8192 bytes
            // report 8192, 16384, then 24576.
            bytesWritten += byteCount
            listener.onRequestProgress(bytesWritten)
        }
    }

    /**
     * Listener for upload progress
     */
    @Keep
    interface Listener {
        /**
         * Update progress
         *
         * @param bytesWritten total bytes written so far
         */
        fun onRequestProgress(bytesWritten: Long)
    }
}
