/*
 * Defines a logging sink taking a level, tag and message, with a DEFAULT that discards everything.
 */
package com.pribelia.base.chat.network.logging

import androidx.annotation.Keep

@Keep
interface Logger {
    fun log(level: Int, tag: String, msg: String)

    companion object {
        val DEFAULT: Logger = object : Logger {
            override fun log(level: Int, tag: String, message: String) {
                // Discards all output.
            }
        }
    }
}
