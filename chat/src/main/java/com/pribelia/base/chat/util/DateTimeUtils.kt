/*
 * Turns raw epoch timestamps into milliseconds, Calendars and date strings, and turns counts into
 * clock-style durations. The unit of a timestamp is guessed from its digit count.
 * getMillisFromNano does this conversion, and every timestamp path runs through it, including the
 * ParseDateTimeToString helpers. Output uses a US locale when English is the applied language and
 * a Vietnamese locale otherwise. No state is kept, so the calls can be made in any order.
 */
package com.pribelia.base.chat.util

import com.pribelia.base.chat.android_utils.LanguageUtils
import com.pribelia.base.chat.android_utils.constant.CacheConstants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Suppress("MemberVisibilityCanBePrivate")
object DateTimeUtils {
    const val JUST_TIME_FORMAT_PATTERN = "HH:mm"
    const val JUST_DATE_FORMAT_PATTERN = "dd/MM/yyyy"
    const val DATE_TIME_FORMAT_PATTERN = "HH:mm dd/MM/yyyy"
    const val FULL_DATE_TIME_FORMAT_PATTERN = "EEEE, dd/MM/yyyy HH:mm"
    @JvmStatic
    fun convertCountTimeToString(count: Long): String {
        val h = count / CacheConstants.HOUR
        val m: Long = (count - h * CacheConstants.HOUR) / CacheConstants.MIN
        val s = count % CacheConstants.MIN
        val minutesSeconds = String.format("%02d:%02d", m, s)
        return if (h > 0) {
            String.format("%02d:%s", h, minutesSeconds)
        } else minutesSeconds
    }

    /**
     * Only the decimal length is checked. For example, the 19-digit 1700000000123456789 keeps its
     * first 13 digits, giving 1700000000123, and the 10-digit 1700000000 becomes 1700000000000.
     */
    fun getMillisFromNano(nanoTime: Long): Long {
        val millisTime: Long
        val strTime = nanoTime.toString()
        // if timestamp bigger 13 character -> this is nanoseconds -> cut off to 13 character
        when {
            strTime.length > 13 -> {
                millisTime = strTime.substring(0, 13).toLong()
            }
            // if timestamp has 13 character -> this is milliseconds -> pass to parse Date type
            strTime.length == 13 -> {
                millisTime = nanoTime
            }
            // if timestamp less than 13 character -> nanoTime is second -> convert to millisecond
            else -> {
                millisTime = nanoTime * 1000
            }
        }
        return millisTime
    }

    fun getMillisecondFromString(timeString:String): Long{
        // Blank or non-numeric text becomes 0, which the seconds branch leaves at 0.
        val nanoTime = timeString.toLongOrNull() ?: 0
        return getMillisFromNano(nanoTime)
    }

    fun parseCalenderFromString(dateTime: Long): Calendar? {
        // Zero or negative input gives null instead of a Calendar at the epoch.
        if (dateTime <= 0) return null
        val milliseconds = getMillisFromNano(dateTime)
        if (milliseconds <= 0) return null
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = milliseconds
        return calendar
    }

    object ParseDateTimeToString {
        const val JUST_TIME_FORMAT_PATTERN = "HH:mm"
        const val JUST_DATE_FORMAT_PATTERN = "dd/MM/yyyy"
        const val DATE_TIME_FORMAT_PATTERN = "HH:mm dd/MM/yyyy"
        const val FULL_DATE_TIME_FORMAT_PATTERN = "EEEE, dd/MM/yyyy HH:mm"
        const val FULL_DATE_TIME_FORMAT_PATTERN_NO_GET_HOUR_MIN = "EEEE, dd/MM/yyyy"
        fun parseJustTime(millis: Long): String {
            // parse normalizes again. A 13-digit value passes through that second call unchanged.
            return parse(getMillisFromNano(millis), JUST_TIME_FORMAT_PATTERN)
        }

        fun parseJustDate(millis: Long): String {
            return parse(getMillisFromNano(millis), JUST_DATE_FORMAT_PATTERN)
        }

        fun parseDateTime(millis: Long): String {
            return parse(getMillisFromNano(millis), DATE_TIME_FORMAT_PATTERN)
        }

        fun parse(millis: Long, format: String): String {
            return if (LanguageUtils.isAppliedLanguage(Locale.ENGLISH)) {
                // A new formatter is built on each call, so no formatter instance is shared
                // between callers.
                SimpleDateFormat(format, Locale.US).format(Date(getMillisFromNano(millis)))
            } else {
                SimpleDateFormat(format, Locale("vi", "VN")).format(Date(getMillisFromNano(millis)))
            }
        }

        fun parseDurationFromMilliSecond(milliSecond: Long): String {
            // Zero or negative input gives an empty string, not "00:00".
            return if (milliSecond > 0) {
                // Integer division drops the sub-second remainder; 1999 ms counts as 1 second.
                val duration = milliSecond / 1000
                val hour = duration / CacheConstants.HOUR
                val min = (duration - hour * CacheConstants.HOUR) / CacheConstants.MIN
                val second = duration % CacheConstants.MIN
                "${if (hour > 0) String.format("%02d:", hour) else ""}${
                    String.format(
                        "%02d",
                        min
                    )
                }:${String.format("%02d", second)}"
            } else {
                ""
            }
        }

        fun parseDurationFromSecond(duration: Long): String {
            // Same layout as parseDurationFromMilliSecond, but the input is already in seconds.
            return if (duration > 0) {
                val hour = duration / CacheConstants.HOUR
                val min = (duration - hour * CacheConstants.HOUR) / CacheConstants.MIN
                val second = duration % CacheConstants.MIN
                "${if (hour > 0) String.format("%02d:", hour) else ""}${
                    String.format(
                        "%02d",
                        min
                    )
                }:${String.format("%02d", second)}"
            } else {
                ""
            }
        }
    }
}
