/*
 * Groups checks for small helpers. These cover StringUtils formatting and escaping, String and Any
 * extensions, EventLiveData flows, a debounce function and permission lookup. They also cover the
 * production dispatcher provider and EntityMapper's list defaults. Most assertions map a list of
 * inputs to a list of outputs, so each position is one case.
 */
package com.pribelia.base.chat.util

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import com.pribelia.base.chat.R
import com.pribelia.base.chat.android_utils.Permission
import com.pribelia.base.chat.android_utils.StringUtils
import com.pribelia.base.chat.coroutine.CoroutineDispatcherProviderImpl
import com.pribelia.base.chat.livedata.EventLiveData
import com.pribelia.base.chat.mapper.EntityMapper
import com.pribelia.base.chat.util.ConvertUtil.convertSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StringHelpersTest {
    /**
     * A Material library format string taking two integer arguments, used as a known resource.
     */
    private val counter = com.google.android.material.R.string.character_counter_pattern

    @Test
    fun stringUtilsFormatSpanAndEscape() {
        assertEquals("3/10", StringUtils.getString(counter, 3, 10))
        // A string argument for an integer placeholder makes getString return the raw pattern
        // rather than throw. An invalid resource id returns the id as text.
        assertEquals("%1\$d/%2\$d", StringUtils.getString(counter, "x"))
        assertEquals("-1", StringUtils.getString(-1))
        assertEquals(listOf(true, true, false), listOf(null, " \t\n", " a ").map(StringUtils::isSpace))
        // The bold span covers only the prefix "Bob: " (0 to 5), and an empty prefix adds no span
        // at all.
        val span = StringUtils.spanText("Bob: ", "hi")
        val bold = span.getSpans(0, span.length, StyleSpan::class.java).single()
        assertEquals(listOf("Bob: hi", Typeface.BOLD, 0, 5), listOf(span.toString(), bold.style, span.getSpanStart(bold), span.getSpanEnd(bold)))
        assertTrue(StringUtils.spanText("", "hi").getSpans(0, 2, Any::class.java).isEmpty())
        assertEquals("a & b", StringUtils.fromHtmlText("<b>a</b> &amp; b"))
        assertEquals(listOf(null, ""), listOf(null, "  ").map { StringUtils.handleSpecialChar(it) })
        // With false, the surrounding whitespace including the trailing newline is trimmed, and
        // quote and backslash are escaped. With true, the newline is kept and written as a
        // backslash followed by n.
        val escaped = listOf(false, true).map { StringUtils.handleSpecialChar(" a\"b\\\n", it) }
        assertEquals(listOf("a\\\"b\\\\", "a\\\"b\\\\\\n"), escaped)
        // Zero bytes reads as unknown; 1536 bytes is 1536/1024 = 1.5, printed with three decimals.
        assertEquals(listOf("Unknown size", "1.500KB"), listOf(0L, 1536L).map { it.convertSize() })
    }

    @Test
    fun extensionHelpers() {
        assertEquals(listOf("900150983cd24fb0d6963f7d28e17f72", "a9d6c8324dd7c13bf798e82164c14c0bfe27f39f"), listOf("abc".md5, "abc".sha1))
        // A last domain part of one letter, or one containing a digit, makes the address invalid.
        assertEquals(listOf(true, false, false), listOf("a.b@mail.co", "a@b.c", "a@b.c0").map { it.isEmailValid() })
        assertEquals(listOf(true, false, false), listOf("-12", null, "1.5").map { it.isValid() })
        // 9999999999 exceeds the Int range, so it is not an integer number.
        assertEquals(listOf(true, false), listOf("12", "9999999999").map { it.isIntegerNumber() })
        assertEquals(listOf(true, false), listOf("1.5", "x").map { it.toDecimalNumber })
        assertEquals(listOf(true, false, false), listOf("a1", "ab", "12").map { it.hasLettersAndDigits })
        assertEquals(listOf(true, false), listOf("a1", "a 1").map { it.isAlphanumeric() })
        // null, a blank string, an empty list and 0L count as null, but the Int 0 and non-empty
        // values do not.
        assertEquals(listOf(true, true, true, true, false, false, false), listOf(null, " ", emptyList<Int>(), 0L, "a", listOf(1), 0).map { it.isNull() })
        assertTrue("a".isNotNull())
        // Forward slashes, a trailing slash and backslashes are all handled as separators.
        assertEquals(listOf("img.png", "b", "f.txt", "name"), listOf("/storage/x/img.png", "a/b/", "C:\\dir\\f.txt", "name").map { it.lastPathComponent })
        assertEquals(listOf(0xFFFF0000.toInt(), null), listOf("#FF0000", "nope").map { it.asColor })
        // getThemeColor accepts either a colour resource id or a raw ARGB value.
        assertEquals(listOf(0xFFFFFFFF.toInt(), 0xFF123456.toInt()), listOf(R.color.color_white, 0xFF123456.toInt()).map(::getThemeColor))
        // Spaces are removed and the digits regrouped in fours.
        assertEquals(listOf("1234 5678 90", "1234 5678"), listOf("1234567890", " 1234 5678 ").map { it.creditCardFormatted })
        val app = RuntimeEnvironment.getApplication()
        // The shadowed ActivityManager reports one running service, named after this test class.
        val service = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, StringHelpersTest::class.java) }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(service))
        assertEquals(listOf(true, false), listOf(StringHelpersTest::class.java, String::class.java).map { app.isServiceRunning(it) })
    }

    @Test
    fun eventsAreHandledOnceAndCallsDebounced() = runTest {
        val seen = mutableListOf<String>()
        val first = EventLiveData("a")
        // The same EventLiveData instance appears twice but is handled once, so both the emitted
        // and the seen lists hold "a" and "b".
        assertEquals(listOf("a", "b"), flowOf(first, first, EventLiveData("b")).onEachEvent { seen += it }.toList())
        assertEquals(listOf("a", "b"), seen)

        val calls = mutableListOf<Int>()
        val debounced = debounce<Int>(500L, this) { calls += it }
        // Timeline: 1 at t=0 runs at once, 2 at t=0 and 3 at t=499 are dropped, and 4 at t=501
        // runs. The ignored 3 did not restart the 500 ms window.
        debounced(1)
        runCurrent()
        debounced(2)
        advanceTimeBy(499)
        debounced(3)
        advanceTimeBy(2)
        debounced(4)
        runCurrent()
        assertEquals(listOf(1, 4), calls)
    }

    @Test
    fun permissionGroupFromName() {
        assertSame(Permission.Location, Permission.from(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        assertSame(Permission.Contact, Permission.from(Manifest.permission.GET_ACCOUNTS))
        // An unknown permission name falls back to Storage.
        assertSame(Permission.Storage, Permission.from("unknown"))
    }

    @Test
    fun productionDispatchers() = with(CoroutineDispatcherProviderImpl()) {
        assertEquals(listOf(Dispatchers.Default, Dispatchers.Main, Dispatchers.IO, Dispatchers.Unconfined), listOf(default(), main(), io(), unconfined()))
    }

    @Test
    fun entityListsMappedBothWays() {
        val mapper = object : EntityMapper<Int, String> {
            override fun mapFromEntity(entity: Int) = entity.toString()
            override fun mapToEntity(domain: String) = domain.toInt()
        }
        // Both default list mappings convert each element in order.
        assertEquals(listOf("1", "2"), mapper.mapFromEntityList(listOf(1, 2)))
        assertEquals(listOf(3, 4), mapper.mapFromDomainList(listOf("3", "4")))
    }
}
