/*
 * Names the input field kinds a validation can target, from names and contacts to ID numbers.
 */
package com.pribelia.base.chat.type

enum class ValidationType {
    FIRST_NAME,
    LAST_NAME,
    FULL_NAME,
    USER_NAME,
    PHONE_NUMBER,
    ADDRESS,
    IMEI,
    PASSWORD,
    CONFIRM_PASSWORD,
    EMAIL,
    OTP,
    CODE,
    ID_CARD_NUMBER,
    PASSPORT_NUMBER,
    ORGANIZATION_CODE
}
