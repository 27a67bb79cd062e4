/*
 * Tags an existing or a new user with the HTTP-style codes 200 and 201.
 */
package com.pribelia.base.chat.type

enum class OtpStatusCode(val value: Int) {
    OLD_USER(200),
    NEW_USER(201)
}
