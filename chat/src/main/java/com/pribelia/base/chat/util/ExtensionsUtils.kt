package com.pribelia.base.chat.util

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.pribelia.base.chat.livedata.EventLiveData
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch

val String.md5: String
    get() = MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }

val String.sha1: String
    get() = MessageDigest.getInstance("SHA-1").digest(toByteArray()).joinToString("") {
            "%02x".format(it)
        }

fun String.isEmailValid(): Boolean {
    // The top-level domain must be 2 to 8 letters; digits or longer TLDs fail the match.
    val expression = "^[\\w.-]+@([\\w\\-]+\\.)+[A-Z]{2,8}$"
    val pattern: Pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE)
    val matcher: Matcher = pattern.matcher(this)
    return matcher.matches()
}

fun String.isLocalLink(): Boolean {
    return startsWith("/storage") || startsWith("/data/user")
}

/**
 * Check if string is integer number
 */
fun String?.isValid(): Boolean {
    // Any value that fits in a Long counts, including negatives; null and blank strings give
    // false.
    return this?.toLongOrNull() != null
}

/**
 * Check if string contains latin letter
 */
val String.containsLatinLetter: Boolean
    get() = this.matches(Regex(".*[A-Za-z].*"))

/**
 * Check if string contains number
 */
val String.containsDigit: Boolean
    get() = this.matches(Regex(".*[0-9].*"))

/**
 * Check if string contains only latin letters and numbers
 */
fun String.isAlphanumeric(): Boolean {
    return this.matches(Regex("[A-Za-z0-9]*"))
}

/**
 * Check if string contains both latin letters and numbers
 */
val String.hasLettersAndDigits: Boolean
    get() = this.containsLatinLetter && this.containsDigit

/**
 * Check if string is integer number
 */
fun String.isIntegerNumber(): Boolean {
    return this.toIntOrNull()?.let {
        true
    } ?: kotlin.run {
        false
    }
}

/**
 * Check if string is double number
 */
val String.toDecimalNumber: Boolean
    get() = this.toDoubleOrNull()?.let {
        true
    } ?: kotlin.run {
        false
    }

/**
 * Return true if Obj is null
 * Return true if String is empty or whitespace
 * Return true if Collection is empty
 */
fun Any?.isNull(): Boolean {
    if (this == null) {
        return true
    }
    if (this is String && this.isBlank()) {
        return true
    }
    if (this is Collection<*> && this.isEmpty()) {
        return true
    }
    // A Long of zero also counts as null here, so an id of 0L is treated as missing.
    if (this is Long && this == 0L) {
        return true
    }
    return false
}

fun Any?.isNotNull(): Boolean {
    return !this.isNull()
}

/**
 * Get name from local raw file path
 */
val String.lastPathComponent: String
    get() {
        var path: String = this

        // If the last character is a slash, remove it
        if (path.endsWith("/")) {
            // Only one trailing slash is dropped, so "a/b//" yields an empty string.
            path = path.substring(0, path.length - 1)
        }

        var separator: Int = path.lastIndexOf('/')

        // Try finding the last backslash
        if (separator < 0) {
            if (path.endsWith("\\")) {
                path = path.substring(0, path.length - 1)
            }

            separator = path.lastIndexOf('\\')

            // There are no slashes. Return the path
            if (separator < 0) {
                return path
            }
        }
        // For "/storage/x/img.png" the separator is at 10 and the result is "img.png".
        return path.substring(separator + 1)
    }

val String.asColor: Int?
    get() = try {
        // Accepts forms such as "#RRGGBB" or "#AARRGGBB"; unparseable input gives null instead of
        // throwing.
        Color.parseColor(this)
    } catch (e: IllegalArgumentException) {
        null
    }

/**
 * Check whether the id refers to an existing resource
 */
fun isResource(context: Context?, resId: Int): Boolean {
    return context?.run {
        try {
            return resources.getResourceName(resId) != null
        } catch (e: Resources.NotFoundException) {
        }
        return false
    } ?: false
}

fun getThemeColor(resId: Int): Int {
    // A value that is not a resource id is returned as is, so callers may pass either a color
    // resource or a raw color int.
    return if (isResource(Utils.getApp(), resId)) ContextCompat.getColor(
        Utils.getApp(),
        resId
    ) else resId
}

/**
 * Get formatted credit card string
 */
val String.creditCardFormatted: String
    get() {
        val preparedString = (this.replace(" ", "")).trim()
        return buildString {
            for (i in preparedString.indices) {
                // A space goes before every fourth character after the first, so "1234567890"
                // becomes "1234 5678 90".
                if (i % 4 == 0 && i != 0) append(" ")
                append(preparedString[i])
            }
        }
    }

/**
 * Emit only event contents that have not been handled yet, running [action] on each first
 */
fun <T> Flow<EventLiveData<T>>.onEachEvent(action: suspend (value: T) -> Unit): Flow<T> {
    return transform { value ->
        val v = value.contentIfNotHandled ?: return@transform
        action(v)
        emit(v)
    }
}

/**
 *
 * Write a [Bitmap] into a [File].
 *
 * @param bitmap The bitmap.
 * @param format The format of the compressed image.
 * @param quality Hint to the compressor, 0-100. 0 meaning compress for
 * small size, 100 meaning compress for max quality. Some
 * formats, like PNG which is lossless, will ignore the
 * quality setting.
 */
private fun File.writeBitmap(
    bitmap: Bitmap,
    format: Bitmap.CompressFormat,
    quality: Int
) {
    // use closes the stream even if compress throws; the compress result is ignored.
    return FileOutputStream(this).use { out ->
        bitmap.compress(format, quality, out)
        out.flush()
    }
}

/**
 * Check if service is running
 */
fun Context.isServiceRunning(serviceClass: Class<*>): Boolean {
    val manager =
        getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // getRunningServices reports only a limited set of services on newer Android versions, so this
    // can return false for a running service.
    return manager.getRunningServices(Integer.MAX_VALUE).count { it.service.className == serviceClass.name } > 0
}

/**
 * Run [action] right away, then ignore further calls until [delayMillis] has passed
 */
fun <T> debounce(
    delayMillis: Long = 500L,
    scope: CoroutineScope,
    action: (T) -> Unit
): (T) -> Unit {
    var job: Job? = null
    return { param: T ->
        if (job == null) {
            // The job is cleared only after the delay, so calls during action plus delayMillis are
            // dropped, not queued; the first call wins, e.g. clicks at 0 and 300 ms with 500 ms
            // run action once.
            job = scope.launch {
                action(param)
                delay(delayMillis)
                // Clearing here reopens the gate; if the scope is cancelled during the delay this
                // line never runs and later calls stay ignored.
                job = null
            }
        }
    }
}
