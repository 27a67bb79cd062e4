/*
 * Formats a byte count as a human-readable size string.
 */
package com.pribelia.base.chat.util

import com.pribelia.base.chat.R
import com.blankj.utilcode.util.ConvertUtils
import com.pribelia.base.chat.android_utils.StringUtils

object ConvertUtil {

    fun Long.convertSize(): String {
        // Zero or negative sizes are never formatted; they show the localized unknown-size text
        // instead.
        return if (this > 0) {
            ConvertUtils.byte2FitMemorySize(this)
        } else {
            StringUtils.getString(R.string.unknown_size)
        }
    }
}
