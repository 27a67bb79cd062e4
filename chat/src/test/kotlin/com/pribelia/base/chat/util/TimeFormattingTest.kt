/*
 * Pins the default time zone to UTC around each test and, through inLanguage, switches the app's
 * resource locale for a block, so the expected strings from TimeUtils, DateTimeUtils and the Moshi
 * date adapter stay stable. Relative times are built from seconds before the current clock.
 * Absolute formatting, unit conversion and duration strings are checked against the fixed instant
 * in noon.
 */
package com.pribelia.base.chat.util

import android.content.res.Configuration
import com.blankj.utilcode.util.Utils
import com.pribelia.base.chat.util.DateTimeUtils.FULL_DATE_TIME_FORMAT_PATTERN
import com.squareup.moshi.Moshi
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeFormattingTest {
    private val noon = 1699963200000L // Tuesday 14/11/2023 12:00 UTC
    /**
     * Captured when JUnit creates the instance, before useUtc runs, so restoreZone puts back the
     * zone the run started with.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun useUtc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * parseTimeAgo works in epoch seconds, and seconds is how far in the past, so a negative value
     * gives a future instant.
     */
    private fun ago(seconds: Long) = TimeUtils.parseTimeAgo(System.currentTimeMillis() / 1000 - seconds)

    private fun <T> inLanguage(language: String, block: () -> T): T {
        val resources = Utils.getApp().resources
        val old = Configuration(resources.configuration)
        resources.updateConfiguration(Configuration(old).apply { setLocale(Locale(language)) }, resources.displayMetrics)
        // The old configuration is restored in finally, so a failing assertion inside block does
        // not leave later tests in the other language.
        return try { block() } finally { resources.updateConfiguration(old, resources.displayMetrics) }
    }

    @Test
    fun timeAgoInEnglishAndVietnamese() {
        // Worked numbers: 305 s is 5 minutes, 7205 s is 2 hours and 608400 s is 7 days. A future
        // time (-100) and 30 s both read as now, and one day (90061 s) is expected without the ago
        // suffix.
        assertEquals(
            listOf("now", "now", "5 mins ago", "2 hours ago", "1 day", "7 days ago"),
            listOf(-100L, 30, 305, 7205, 90061, 608400).map(::ago)
        )
        assertEquals(listOf("mới đây", "5 phút trước", "1 giờ", "2 ngày trước"), inLanguage("vi") { listOf(30L, 305, 3605, 180000).map(::ago) })
        // noon is in milliseconds, not seconds, and the test expects such a value to come out as a
        // plain day/month/year date. Zero gives an empty string.
        assertEquals("14/11/2023", TimeUtils.parseTimeAgo(noon))
        assertEquals("", TimeUtils.parseTimeAgo(0))
    }

    @Test
    fun datesCountsDurationsAndUnits() {
        assertEquals("14/11/2023", TimeUtils.toDate(noon))
        assertEquals("2023-11-14T12:00:00.000Z", TimeUtils.toUTCDate(noon))
        assertEquals(noon, TimeUtils.getDateByUTC("2023-11-14T12:00:00.000Z")?.time)
        // The same instant given in seconds, milliseconds and nanoseconds is expected to come out
        // in milliseconds.
        assertEquals(listOf(noon, noon, noon), listOf(noon / 1000, noon, noon * 1_000_000).map(DateTimeUtils::getMillisFromNano))
        assertEquals(listOf(0L, noon), listOf("abc", "1699963200").map(DateTimeUtils::getMillisecondFromString))
        assertNull(DateTimeUtils.parseCalenderFromString(0))
        assertEquals(noon, DateTimeUtils.parseCalenderFromString(noon / 1000)?.timeInMillis)
        // 3725 s is 1 h 2 min 5 s, giving 01:02:05. Below one hour the hour field is dropped, so
        // 65 s gives 01:05.
        assertEquals(listOf("01:02:05", "01:05"), listOf(3725L, 65).map(DateTimeUtils::convertCountTimeToString))
        with(DateTimeUtils.ParseDateTimeToString) {
            // 3725999 ms is cut down to 3725 s rather than rounded up, and zero gives an empty
            // string instead of 00:00.
            assertEquals(listOf("01:02:05", "01:05", ""), listOf(3725999L, 65000, 0).map(::parseDurationFromMilliSecond))
            assertEquals(listOf("01:02:05", ""), listOf(3725L, 0).map(::parseDurationFromSecond))
            assertEquals(listOf("12:00", "14/11/2023", "12:00 14/11/2023"), listOf(parseJustTime(noon / 1000), parseJustDate(noon), parseDateTime(noon * 1000)))
            assertEquals("Tuesday, 14/11/2023 12:00", parse(noon, FULL_DATE_TIME_FORMAT_PATTERN))
            assertEquals("Thứ Ba, 14/11/2023 12:00", inLanguage("vi") { parse(noon, FULL_DATE_TIME_FORMAT_PATTERN) })
        }
    }

    @Test
    fun dateInJsonReadsBackToTheSameMinute() {
        val adapter = Moshi.Builder().add(Date::class.java, IsoDateJsonAdapter()).build().adapter(Date::class.java)
        val json = adapter.toJson(Date(noon + 65_432))
        assertEquals("\"Tuesday, 14/11/2023 12:01\"", json)
        // 65_432 ms past noon is written as minute 12:01, so the seconds are lost and reading it
        // back yields noon plus exactly 60_000 ms.
        assertEquals(Date(noon + 60_000), adapter.fromJson(json))
    }
}
