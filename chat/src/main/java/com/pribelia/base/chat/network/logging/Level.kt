/*
 * Lists five logging levels: NONE, BASIC, HEADERS, BODY and CloudHMS.
 */
package com.pribelia.base.chat.network.logging

enum class Level {
    NONE, BASIC, HEADERS, BODY, CloudHMS
}
