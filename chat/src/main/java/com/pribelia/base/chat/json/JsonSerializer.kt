/*
 * Contract for turning single objects or lists of a given class into JSON strings and back, with
 * null allowed on both sides.
 */
package com.pribelia.base.chat.json

import androidx.annotation.Keep

@Keep
interface JsonSerializer {
    fun <T> asJson(data: T?, clazz: Class<T>): String?
    fun <T> asJson(data: List<T>?, clazz: Class<T>): String?
    fun <T> asObject(json: String?, clazz: Class<T>): T?
    fun <T> asList(json: String?, clazz: Class<T>): List<T>?
}
