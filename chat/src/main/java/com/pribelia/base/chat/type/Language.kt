/*
 * Maps the two supported languages to their ISO 639-1 code strings.
 */
package com.pribelia.base.chat.type

enum class Language(val value: String) {
    VIETNAMESE("vi"),
    ENGLISH("en")
}
