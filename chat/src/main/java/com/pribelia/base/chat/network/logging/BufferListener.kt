/*
 * Callback that returns a JSON string for an OkHttp request and may throw IOException.
 */
package com.pribelia.base.chat.network.logging

import androidx.annotation.Keep
import okhttp3.Request
import java.io.IOException

@Keep
interface BufferListener {
    @Throws(IOException::class)
    fun getJsonResponse(request: Request): String
}
