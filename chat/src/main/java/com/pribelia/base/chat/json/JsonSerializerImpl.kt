/*
 * Implements the serializer contract with a shared Moshi instance, building a lenient, null-safe
 * adapter on each call; the list methods describe the element class as a parameterized List type.
 */
package com.pribelia.base.chat.json

import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

@Keep
class JsonSerializerImpl(
    private val moshi: Moshi
) : JsonSerializer {
    override fun <T> asJson(data: T?, clazz: Class<T>) =
        data?.let {
            moshi.adapter<T>(clazz)
                .nullSafe()
                .lenient()
                .toJson(it)
        }

    override fun <T> asJson(data: List<T>?, clazz: Class<T>): String? =
        data?.let {
            moshi.adapter<List<T>>(type(clazz))
                .nullSafe()
                .lenient()
                .toJson(it)
        }

    /**
     * Null or blank input returns null without touching Moshi, and any exception thrown while
     * parsing is caught and also turned into null.
     */
    override fun <T> asObject(json: String?, clazz: Class<T>): T? = json
        ?.takeIf {
            it.isNotBlank()
        }?.let {
            try {
                moshi.adapter(clazz)
                    .nullSafe()
                    .lenient()
                    .fromJson(json)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Blank input returns null as in asObject, but parse exceptions here are not caught and reach
     * the caller.
     */
    override fun <T> asList(json: String?, clazz: Class<T>): List<T>? = json
        ?.takeIf {
            it.isNotBlank()
        }?.let {
            moshi.adapter<List<T>>(type(clazz))
                .nullSafe()
                .lenient()
                .fromJson(json)
        }

    /**
     * MutableList::class.java is java.util.List at runtime, so this yields List<clazz> for Moshi's
     * list adapter.
     */
    private fun <T> type(clazz: Class<T>): Type = Types.newParameterizedType(
        MutableList::class.java,
        clazz
    )
}
