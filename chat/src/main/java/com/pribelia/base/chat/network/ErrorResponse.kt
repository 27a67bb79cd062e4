/*
 * Holds an error's optional message and an optional code of any type.
 */
package com.pribelia.base.chat.network

data class ErrorResponse(
    val message: String? = null,
    val code: Any? = null
)
