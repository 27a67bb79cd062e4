/*
 * Formats timestamps and parses date strings with SimpleDateFormat, in either the device zone or
 * GMT, and turns an epoch-seconds value into a localized "time ago" label. parseTimeAgo brings its
 * input down to seconds, asks distanceTime for a day/hour/minute/second split, and picks the first
 * nonzero unit. Gaps of more than seven days fall back to a DATE_FORMAT date through toDate.
 * Labels are English when LanguageUtils.language equals Language.ENGLISH.value and Vietnamese
 * otherwise. Each call builds its own SimpleDateFormat, so no formatter instance is shared across
 * calls.
 */
package com.pribelia.base.chat.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pribelia.base.chat.android_utils.LanguageUtils
import com.pribelia.base.chat.android_utils.constant.CacheConstants
import com.pribelia.base.chat.type.Language
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {
    const val DATE_FORMAT: String = "dd/MM/yyyy"
    /**
     * The 'Z' is a quoted literal, so the pattern carries no zone information and callers must set
     * GMT themselves, as toUTCDate and getDateByUTC do.
     */
    const val PATTERN_ISO_INSTANT: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    @JvmStatic
    fun toDate(timestamp: Long, pattern: String = DATE_FORMAT): String {
        val dateFormat =
            SimpleDateFormat(pattern, Locale.getDefault())
        return dateFormat.format(Date(timestamp))
    }

    @JvmStatic
    fun toUTCDate(timestamp: Long, pattern: String = PATTERN_ISO_INSTANT): String {
        val dateFormat =
            SimpleDateFormat(pattern, Locale.getDefault())
        // Without GMT here, device-local time would be printed with a trailing Z that claims UTC.
        dateFormat.timeZone = timeZoneGMT()
        return dateFormat.format(Date(timestamp))
    }

    @JvmStatic
    fun timeZoneGMT(): TimeZone {
        return TimeZone.getTimeZone("GMT")
    }

    @JvmStatic
    fun timeZoneDefault(): TimeZone {
        return TimeZone.getDefault()
    }

    @JvmStatic
    fun getDateByUTC(dateInString: String, pattern: String = PATTERN_ISO_INSTANT): Date? {
        val dateFormat =
            SimpleDateFormat(pattern, Locale.getDefault())
        dateFormat.timeZone = timeZoneGMT()
        return try {
            // A parse failure is reported to Crashlytics and the method returns null, so callers
            // must handle null.
            dateFormat.parse(dateInString)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    @JvmStatic
    fun getTimeStamp(): Long {
        return Calendar.getInstance().timeInMillis
    }

    /**
     * Expects time in epoch seconds and returns [days, hours, minutes, seconds] elapsed since
     * then; a future time gives all zeros.
     */
    fun distanceTime(time: Long): ArrayList<Int> {
        val results = arrayListOf(0, 0, 0, 0)
        val currentSeconds = System.currentTimeMillis() / 1000

        // calculate now - time
        val distanceTime = currentSeconds - time
        if (distanceTime < 0L) {
            return results
        }

        // Differences above Int.MAX_VALUE seconds wrap on this conversion.
        val distanceTimeInt = distanceTime.toInt()

        // calculate day, hour, min, second
        results[0] = distanceTimeInt / CacheConstants.DAY
        results[1] = distanceTimeInt % CacheConstants.DAY / CacheConstants.HOUR
        results[2] = distanceTimeInt % CacheConstants.HOUR / CacheConstants.MIN
        results[3] = distanceTimeInt % CacheConstants.MIN

        return results
    }


    // return string example 5 days ago or 1 day / 22 hours ago / 55 min ago / now
    fun parseTimeAgo(time: Long): String {
        // Zero yields an empty string, and a negative value also yields one because the branch
        // below is skipped.
        if (time == 0L) return ""

        // longer values are cut to their first 10 digits (seconds)
        val timeSeconds =
            if (time.toString().length > 10) time.toString().substring(0, 10).toLong() else time

        var resultTime = ""
        val unitNames: List<String>
        var justNowMessage = "now"
        // For example, a 13-digit millisecond value 1700000000123 has been cut to 1700000000
        // seconds by this point.
        if (timeSeconds > 0L) {
            if (LanguageUtils.language == Language.ENGLISH.value) {
                unitNames = mutableListOf("day", "hour", "min", "second")
            } else {
                justNowMessage = "mới đây"
                unitNames = mutableListOf("ngày", "giờ", "phút", "giây")
            }

            val distanceTimeArrayList = distanceTime(timeSeconds)
            var index = 0
            val sizeArrayList = distanceTimeArrayList.size
            while (index < sizeArrayList) {
                // The scan goes from days down to seconds, and the first nonzero unit decides the
                // label.
                if (distanceTimeArrayList[index] > 0) {
                        // if great 7 days then return date: DD/MM/YYYY
                        if (index == 0 && distanceTimeArrayList[index] > 7) {
                            // More than seven days shows a date, while exactly seven days still
                            // gives "7 days ago".
                            resultTime = toDate(timeSeconds * 1000)
                            break  // stop
                        } else {
                            // Reaching this point with only seconds nonzero still counts as just
                            // now.
                            resultTime = if (index == 3) {
                                justNowMessage
                            } else {
                                // A count of 1 gets no suffix, as in "1 hour", while 2 or more
                                // gives "2 hours ago" or "2 giờ trước".
                                if (distanceTimeArrayList[index] < 2) {
                                    "${distanceTimeArrayList[index]} ${unitNames[index]}"
                                } else {
                                    if (LanguageUtils.language == Language.ENGLISH.value) {
                                        "${distanceTimeArrayList[index]} ${unitNames[index]}s ago"
                                    }else{
                                        "${distanceTimeArrayList[index]} ${unitNames[index]} trước"
                                    }
                                }
                            }
                            break // stop now
                        }
                }
                // Just Now
                if (index == distanceTimeArrayList.size - 1) {
                    // When all four values are zero, as in the same second or a future time, the
                    // loop reaches the last index and lands here.
                    resultTime = justNowMessage
                    break
                }

                index++
            }
        }

        return resultTime
    }
}
