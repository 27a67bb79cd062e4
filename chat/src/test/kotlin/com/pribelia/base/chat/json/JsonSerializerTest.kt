/*
 * Tests JsonSerializerImpl on Moshi with the Kotlin reflection adapter, which lets the plain data
 * class User convert without generated adapters. One test round-trips an object and a list. The
 * other covers null, blank and malformed input, which come back as null, and an object given where
 * a list is expected, which throws.
 */
package com.pribelia.base.chat.json

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.*
import org.junit.Test

class JsonSerializerTest {
    data class User(val name: String, val age: Int)

    /**
     * addLast puts the reflection factory after Moshi's built-in adapters, so the built-in ones
     * still handle standard types.
     */
    private val serializer = JsonSerializerImpl(Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build())
    private val ann = User("Ann", 30)

    @Test
    fun objectAndListRoundTrip() {
        val json = serializer.asJson(ann, User::class.java)
        assertEquals("""{"name":"Ann","age":30}""", json)
        assertEquals(ann, serializer.asObject(json, User::class.java))
        val list = serializer.asJson(listOf(ann, User("Bo", 4)), User::class.java)
        assertEquals("""[{"name":"Ann","age":30},{"name":"Bo","age":4}]""", list)
        assertEquals(listOf(ann, User("Bo", 4)), serializer.asList(list, User::class.java))
    }

    @Test
    fun nullBlankAndMalformedInput() {
        assertNull(serializer.asJson(null as User?, User::class.java))
        assertNull(serializer.asJson(null as List<User>?, User::class.java))
        // asObject gives null for null, blank text, literal null, truncated JSON and an array;
        // each input doubles as the assertion message so a failure names the case.
        listOf(null, " ", "null", "{\"name\":", "[1]").forEach { assertNull(it, serializer.asObject(it, User::class.java)) }
        listOf(null, "", "null").forEach { assertNull(it, serializer.asList(it, User::class.java)) }
        // Unlike the cases above, a JSON object passed to asList raises JsonDataException instead
        // of returning null.
        assertThrows(JsonDataException::class.java) { serializer.asList("{\"name\":\"Ann\"}", User::class.java) }
    }
}
