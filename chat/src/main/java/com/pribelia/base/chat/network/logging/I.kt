/*
 * Writes a message to java.util.logging in pieces of at most 4000 characters, at INFO when type is
 * Log.INFO and SEVERE otherwise, optionally prefixing the tag.
 */
package com.pribelia.base.chat.network.logging

import android.util.Log

class I private constructor() {

    /**
     * Blocks instantiation even through reflection; only the companion functions are meant for
     * use.
     */
    init {
        // Not meant to be instantiated.
        throw UnsupportedOperationException()
    }

    companion object {

        fun log(type: Int, tag: String, msg: String, isLogHackEnable: Boolean) {
            // For 9000 characters this is 2, giving pieces 0-4000, 4000-8000 and 8000-end; an
            // empty message gives 0 and logs one empty record.
            val chunkCount = (msg.length - 1) / 4000 // integer division
            for (i in 0..chunkCount) {
                val max = 4000 * (i + 1)
                // The last piece takes the remainder, since max would pass the end.
                if (max >= msg.length) {
                    if (type == Log.INFO) {
                        java.util.logging.Logger.getLogger(getFinalTag(tag, isLogHackEnable)).log(
                            java.util.logging.Level.INFO, msg.substring(4000 * i)
                        )
                    } else {
                        java.util.logging.Logger.getLogger(getFinalTag(tag, isLogHackEnable)).log(
                            java.util.logging.Level.SEVERE, msg.substring(4000 * i)
                        )
                    }
                } else {
                    if (type == Log.INFO) {
                        java.util.logging.Logger.getLogger(getFinalTag(tag, isLogHackEnable)).log(
                            java.util.logging.Level.INFO, msg.substring(4000 * i, max)
                        )
                    } else {
                        java.util.logging.Logger.getLogger(getFinalTag(tag, isLogHackEnable)).log(
                            java.util.logging.Level.SEVERE, msg.substring(4000 * i, max)
                        )
                    }
                }
            }
        }

        private fun getFinalTag(tag: String, isLogHackEnable: Boolean): String {
            var tag = tag
            if (isLogHackEnable) {
                // Flipping index between 0 and 1 alternates the prefix on each call, so
                // consecutive tags differ; all callers share this state.
                index = index xor 1
                tag = prefix[index] + tag
            }
            return tag
        }

        private var index = 0
        private val prefix: List<String> = listOf(". ", " .")
    }
}
