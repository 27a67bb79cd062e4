/*
 * Checks ValidationUtil's validators branch by branch, then the message text getMessageRes gives
 * for each pair of field type and result. The validators take raw input, which may be null or
 * blank, and return a ValidationResult. getMessageRes turns that result into a localised string.
 * Expected messages are looked up by resource name, so the test compares final text against the
 * app's string resources.
 */
package com.pribelia.base.chat.util

import com.pribelia.base.chat.type.ValidationResult
import com.pribelia.base.chat.type.ValidationResult.*
import com.pribelia.base.chat.type.ValidationType
import com.pribelia.base.chat.type.ValidationType.*
import com.pribelia.base.chat.util.ValidationUtil.Companion.getMessageRes
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ValidationUtilTest {
    private fun assertMessages(type: ValidationType, vararg expected: Pair<ValidationResult, String>) {
        val app = RuntimeEnvironment.getApplication()
        // Builds each expected name as validate_ plus the given suffix. A name with no resource
        // gives identifier 0, and getString then throws instead of comparing.
        val strings = expected.map { app.getString(app.resources.getIdentifier("validate_${it.second}", "string", app.packageName)) }
        assertEquals(strings, expected.map { getMessageRes(type, it.first) })
    }

    @Test
    fun emailIsValidatedAndExplained() {
        assertTrue(ValidationUtil.isValid(ValidationUtil.validateEmail("ann@mail.com")))
        assertFalse(ValidationUtil.isValid(INVALID))
        // ann@mail is expected to fail the format check. A lone space is treated as empty rather
        // than malformed.
        val messages = listOf("ann@mail", " ").map { getMessageRes(EMAIL, ValidationUtil.validateEmail(it)) }
        assertEquals(listOf("The email format is invalid.", "Please enter your email."), messages)
    }

    @Test
    fun validatorsReportEachBranch() = with(ValidationUtil) {
        assertEquals(listOf(EMPTY, VALID), listOf(null, "x").map(::validateOrg))
        // A digit makes a name invalid. Vietnamese letters, an apostrophe, a hyphen and spaces are
        // all accepted.
        assertEquals(listOf(EMPTY, INVALID, VALID), listOf(" ", "Ann2", "Đặng O'Neil-Ann").map(::validateName))
        // "a!" reports its length before its bad character. The longer "ann!" gets past the length
        // check and fails on the character.
        assertEquals(listOf(EMPTY, INVALID_LENGTH, INVALID, VALID), listOf("", "a!", "ann!", "ann_9").map(::validateUserName))
        // 7 digits and 16 digits are both rejected, and so are letters. Spaces and a leading plus
        // sign are accepted.
        assertEquals(
            listOf(EMPTY, INVALID, INVALID, INVALID, VALID),
            listOf("", "1234567", "1234567890123456", "phone1234", "+84 912 345 678").map(::validatePhone)
        )
        // The order of checks shows in the results: blank, then length, then upper case, then
        // lower case, then digit. The all-digit 123456 lacks both cases but reports upper case
        // first.
        assertEquals(
            listOf(EMPTY, INVALID_LENGTH, MISSING_UPPER_CASE_CHARACTER, MISSING_UPPER_CASE_CHARACTER, MISSING_LOWER_CASE_CHARACTER, MISSING_DIGIT, VALID),
            listOf(" ", "Ab1", "abcdef1", "123456", "ABCDEF1", "Abcdefg", "Abcdef1").map(::validatePassword)
        )
        assertEquals(listOf(EMPTY, INVALID_LENGTH, VALID), listOf(null, "abcde", "abcdef").map(::validatePasswordNormal))
        // Only a blank confirmation gives EMPTY. A null password gives NOT_MATCH, and the
        // comparison is case-sensitive.
        assertEquals(
            listOf(EMPTY, NOT_MATCH, NOT_MATCH, VALID),
            listOf("a" to " ", null to "abc", "abc" to "ABC", "abc" to "abc").map { validateConfirmPassword(it.first, it.second) }
        )
        assertEquals(listOf(EMPTY, INVALID, INVALID, VALID), listOf("", "12345", "12345a", "123456").map(::validateOTP))
        // 21 characters is too long, while 20 letters pass.
        assertEquals(listOf(EMPTY, INVALID_LENGTH, VALID), listOf("", "1".repeat(21), "x".repeat(20)).map(::validateIMEI))
        // 8 digits fail and 9 or 12 digits pass. A letter fails even at 9 characters.
        assertEquals(
            listOf(EMPTY, INVALID, INVALID, VALID, VALID),
            listOf("", "12345678", "12345678a", "123456789", "123456789012").map(::validateIdCardNumber)
        )
        // A passport number fails at 5 characters, at 21 characters and with a trailing hyphen.
        // One letter followed by seven digits passes.
        assertEquals(listOf(EMPTY, INVALID, INVALID, INVALID, VALID), listOf("", "A1234", "A".repeat(21), "A1234-", "B1234567").map(::validatePassport))
    }

    @Test
    fun messagePerResult() {
        assertMessages(EMAIL, VALID to "valid", WRONG to "email_wrong_msg", EXISTED to "email_existed_msg", NOT_EXIST to "email_email_not_exist_msg")
        assertMessages(FULL_NAME, EMPTY to "name_empty_msg", INVALID to "name_invalid_format_msg", NOT_EXIST to "name_not_exist_msg")
        assertMessages(USER_NAME, EXISTED to "name_existed_msg", INVALID_LENGTH to "name_invalid_length_msg")
        assertMessages(PHONE_NUMBER, EMPTY to "phone_empty_msg", INVALID to "phone_invalid_format_msg", EXISTED to "phone_existed_msg")
        assertMessages(OTP, EMPTY to "code_empty_msg", INVALID to "code_invalid_msg", WRONG to "code_wrong_msg")
        // A result with no message of its own for the type, such as INVALID for an organisation
        // code, is expected to resolve to the same text as validate_valid.
        assertMessages(ORGANIZATION_CODE, EMPTY to "confirm_org_empty_msg", NOT_EXIST to "confirm_org_wrong_msg", INVALID to "valid")
        assertMessages(CONFIRM_PASSWORD, EMPTY to "confirm_password_empty_msg", NOT_MATCH to "confirm_password_not_match_msg")
        assertMessages(
            PASSWORD, EMPTY to "password_empty_msg", WRONG to "password_wrong_msg", INVALID to "password_invalid_format_msg",
            INVALID_LENGTH to "password_invalid_length_msg", MISSING_DIGIT to "password_invalid_digit_msg",
            MISSING_SPECIAL_CHARACTER to "password_invalid_special_character_msg",
            MISSING_LOWER_CASE_CHARACTER to "password_invalid_lower_case_msg", MISSING_UPPER_CASE_CHARACTER to "password_invalid_upper_case_msg"
        )
        assertMessages(IMEI, EMPTY to "imei_empty_msg", INVALID to "imei_invalid_msg", WRONG to "imei_wrong_msg")
        assertMessages(ID_CARD_NUMBER, EMPTY to "id_card_empty_msg", INVALID to "id_card_invalid_msg", NOT_EXIST to "id_card_not_exist_msg")
        assertMessages(PASSPORT_NUMBER, EMPTY to "passport_empty_msg", INVALID to "passport_invalid_msg", WRONG to "passport_wrong_msg")
        assertMessages(FIRST_NAME, EMPTY to "valid")
    }
}
