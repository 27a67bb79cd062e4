/*
 * Tests BaseRepository's call wrappers and multipart helpers, the counting upload body and the
 * chunking logger. makeNormalApiCall wraps a raw Retrofit Response. makeApiCall expects the body
 * itself to be an ApiResponse and returns that same instance. Both wrappers turn thrown exceptions
 * into fixed codes and messages. The wrappers are suspend functions, so each call runs inside
 * runBlocking.
 */
package com.pribelia.base.chat.network

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.pribelia.base.chat.network.logging.I
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import java.util.logging.Filter
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.BufferedSink
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * Gives the tests access to getBodyPart and toRequestBody.
     */
    private class Repository : BaseRepository() {
        fun part(file: File) = getBodyPart(file, "avatar")
        fun text(value: String) = toRequestBody(value)
    }

    private val repository = Repository()
    private val unknown = "Something went wrong. Please try again."
    private val serverError = "The server could not handle the request. Please try again later."
    /**
     * Paired by position: a timeout gives 408 with the server text, a cancellation gives -4 with
     * no message, and any other exception gives -3 with the generic text.
     */
    private val failures = listOf(SocketTimeoutException(), CancellationException(), IllegalStateException())
    private val failureOutcomes = listOf(408 to serverError, -4 to null, -3 to unknown)

    private fun <T> normal(call: () -> Response<T>) = runBlocking { repository.makeNormalApiCall { call() } }

    private fun <T> wrapped(call: () -> Response<ApiResponse<T>>) = runBlocking { repository.makeApiCall { call() } }

    /**
     * An HTTP error with an empty body, so no parsed error is available.
     */
    private fun <T> error(code: Int): Response<T> = Response.error(code, "".toResponseBody())

    private fun outcome(response: ApiResponse<*>) = response.errorCode to response.message

    @Test
    fun makeNormalApiCallWrapsEachOutcome() {
        // A success carries no code. 401 and 502 give the generic text, while 404 gives the server
        // text.
        val success = normal { Response.success("ok") }
        assertTrue(success is ApiResponseSuccess && success.data == "ok" && success.code == null)
        val empty = normal { Response.success<String>(null) }
        assertTrue(empty is ApiResponseSuccess && empty.data == null)
        assertEquals(401 to unknown, outcome(normal<Unit> { error(401) }))
        assertEquals(502 to unknown, outcome(normal<Unit> { error(502) }))
        assertEquals(404 to serverError, outcome(normal<Unit> { error(404) }))
        assertEquals(failureOutcomes, failures.map { e -> outcome(normal<Unit> { throw e }) })
    }

    @Test
    fun makeApiCallUnwrapsTheBody() {
        // A null body becomes a success with null data. A success wrapper holding null data
        // becomes 200 with the generic text. 401 asks the user to log in, and 503 gives the server
        // text.
        val body = ApiResponseSuccess("ok")
        assertSame(body, wrapped { Response.success(body) })
        val empty = wrapped<String> { Response.success(null) }
        assertTrue(empty is ApiResponseSuccess && empty.data == null)
        assertEquals(200 to unknown, outcome(wrapped<String> { Response.success(ApiResponseSuccess(null)) }))
        assertEquals(401 to "Please log in to continue.", outcome(wrapped<Unit> { error(401) }))
        assertEquals(503 to serverError, outcome(wrapped<Unit> { error(503) }))
        assertNull(wrapped<Unit> { error(404) }.error)
        // The error body is parsed into ErrorResponse, but the outcome still uses the server text
        // instead of its message.
        val errorBody = """{"error":{"message":"Name taken","code":"E42"}}""".toResponseBody()
        val rejected = wrapped<Unit> { Response.error(422, errorBody) }
        assertEquals(422 to serverError, outcome(rejected))
        assertEquals(ErrorResponse("Name taken", "E42"), rejected.error)
        assertEquals(failureOutcomes, failures.map { e -> outcome(wrapped<Unit> { throw e }) })
    }

    @Test
    fun offlineCallsReturnNoInternetWithoutCalling() {
        val manager = Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        try {
            val offline = -2 to "No internet connection. Please check your connection."
            assertEquals(offline, outcome(normal<Unit> { throw AssertionError() }))
            assertEquals(offline, outcome(wrapped<Unit> { throw AssertionError() }))
        } finally {
            shadowOf(manager).setActiveNetworkInfo(online)
        }
    }

    @Test
    fun multipartHelpersAndUploadProgress() {
        // 10,000 zero bytes, so the counted progress can be checked against a known length.
        val file = File.createTempFile("photo", ".png").apply { writeBytes(ByteArray(10_000)); deleteOnExit() }
        val part = repository.part(file)
        assertEquals("form-data; name=\"avatar\"; filename=\"${file.name}\"", part.headers?.get("Content-Disposition"))
        assertEquals("image/*", part.body.contentType().toString())
        val text = repository.text("hello")
        assertEquals("text/plain; charset=utf-8", text.contentType().toString())
        assertEquals("hello", Buffer().also { text.writeTo(it) }.readUtf8())

        val progress = mutableListOf<Long>()
        // Progress is cumulative and never decreases, and it ends at 10,000. It is checked on two
        // separate writes to show that the second write starts counting again instead of reaching
        // 20,000.
        val counting = CountingFileRequestBody(file.asRequestBody("image/*".toMediaType()), object : CountingFileRequestBody.Listener {
            override fun onRequestProgress(bytesWritten: Long) { progress += bytesWritten }
        })
        assertEquals(10_000L, counting.contentLength())
        repeat(2) {
            progress.clear()
            val sink = Buffer().also { counting.writeTo(it) }
            assertEquals(10_000L to 10_000L, sink.size to progress.last())
            assertEquals(progress.sorted(), progress)
        }
        val unknownLength = object : RequestBody() {
            override fun contentType() = null
            override fun contentLength(): Long = throw IOException()
            override fun writeTo(sink: BufferedSink) {}
        }
        // When the wrapped body throws from contentLength, the counting body reports -1.
        assertEquals(-1L, CountingFileRequestBody(unknownLength, counting.listener).contentLength())
    }

    /**
     * Captures the records sent to the java.util.logging logger named by the tag. The filter
     * returns false, so nothing is printed, and it is removed again afterwards.
     */
    private fun logged(type: Int, message: String): List<Pair<Level, String>> {
        val records = mutableListOf<LogRecord>()
        val logger = Logger.getLogger("chunks")
        logger.filter = Filter { records += it; false }
        I.log(type, "chunks", message, false)
        logger.filter = null
        return records.map { it.level to it.message }
    }

    @Test
    fun logSplitsLongMessagesIntoChunks() {
        assertEquals(listOf(Level.INFO to "short"), logged(Log.INFO, "short"))
        val (a, b, c) = listOf("a", "b", "c").map { it.repeat(4000) }
        assertEquals(listOf(a, b, "cc").map { Level.SEVERE to it }, logged(Log.ERROR, a + b + "cc"))
        assertEquals(listOf(Level.INFO to a, Level.INFO to c), logged(Log.INFO, a + c))
        assertEquals(listOf(Level.SEVERE to a), logged(Log.WARN, a))
    }
}
