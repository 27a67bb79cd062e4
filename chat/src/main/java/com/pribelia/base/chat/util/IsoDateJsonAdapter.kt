/*
 * A Moshi adapter that reads and writes Date as a string in FULL_DATE_TIME_FORMAT_PATTERN. Both
 * directions are synchronized on the adapter instance. Format failures are sent to Crashlytics
 * instead of being thrown. A null Date is written as JSON null.
 */
package com.pribelia.base.chat.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.blankj.utilcode.util.TimeUtils
import com.pribelia.base.chat.util.DateTimeUtils.FULL_DATE_TIME_FORMAT_PATTERN
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Date

class IsoDateJsonAdapter : JsonAdapter<Date?>() {

    /**
     * Parses with the full weekday pattern, the one toJson writes.
     */
    @Synchronized
    override fun fromJson(reader: JsonReader): Date? {
        // This read is outside the try, so a JSON null or a non-string token is not caught here.
        val dateStr = reader.nextString()
        return try {
            TimeUtils.string2Date(
                dateStr,
                TimeUtils.getSafeDateFormat(FULL_DATE_TIME_FORMAT_PATTERN)
            )
        } catch (ex: Exception) {
            print("Unsupported format date: $dateStr")
            FirebaseCrashlytics.getInstance().recordException(ex)
            // An unparseable string is replaced with the current time, so callers never get null
            // from a parse failure.
            TimeUtils.getNowDate()
        }
    }

    @Synchronized
    override fun toJson(writer: JsonWriter, value: Date?) {
        try {
            writer.value(if (value == null) null else TimeUtils.date2String(value, TimeUtils.getSafeDateFormat(FULL_DATE_TIME_FORMAT_PATTERN)))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }
}
