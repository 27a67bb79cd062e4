/*
 * Checks user-entered form strings such as email, names, phone, password, one-time code, IMEI, ID
 * card and passport, and turns them into ValidationResult codes. Each public validate method is a
 * when chain that tests blankness first and returns EMPTY, then runs its checks in order, and the
 * first failing check decides the code. getMessageRes then maps a ValidationType and
 * ValidationResult pair to a message string, and isValid reduces a code to a boolean. No state is
 * kept, so the methods can be called in any order and from any thread.
 */
package com.pribelia.base.chat.util

import com.pribelia.base.chat.R
import com.pribelia.base.chat.android_utils.StringUtils
import com.pribelia.base.chat.type.ValidationResult
import com.pribelia.base.chat.type.ValidationResult.*
import com.pribelia.base.chat.type.ValidationType
import com.pribelia.base.chat.type.ValidationType.*
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

class ValidationUtil {
    companion object {

        /**
         * Only VALID counts as success, so EMPTY and every other code make this return false.
         */
        @JvmStatic
        fun isValid(result: ValidationResult): Boolean = result == ValidationResult.VALID

        @JvmStatic
        fun validateEmail(email: String?): ValidationResult {
            // isNullOrBlank covers null, an empty string and whitespace-only input, and
            // smart-casts the value to a non-null String for the later branches, so the matcher
            // never receives null.
            return when {
                email.isNullOrBlank() -> EMPTY

                android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
                        .not() -> INVALID

                else -> VALID
            }
        }

        @JvmStatic
        fun validateOrg(org: String?): ValidationResult {
            return when {
                // Any non-blank text is accepted, with no check on characters or length.
                org.isNullOrBlank() -> EMPTY

                else -> VALID
            }
        }

        @JvmStatic
        fun validateName(name: String?): ValidationResult {
            return when {
                name.isNullOrBlank() -> EMPTY

                // Allows letters of any script (\p{L}) plus space, dot, apostrophe and hyphen, so
                // "O'Neil-Smith" is VALID while "Anna 2" is INVALID because of the digit.
                Pattern.matches("^[\\p{L} .'-]+$", name)
                    .not() -> INVALID

                else -> VALID
            }
        }

        @JvmStatic
        fun validateUserName(name: String?): ValidationResult {
            return when {
                name.isNullOrBlank() -> EMPTY

                // Length is checked before the character set, so "a$" yields INVALID_LENGTH rather
                // than INVALID.
                name.length < 3 -> INVALID_LENGTH

                // Only ASCII letters, digits and underscore pass: "ab_c" is VALID, while "ab c"
                // and "josé" fall to INVALID.
                Pattern.matches("[a-zA-Z0-9_]+", name) -> VALID

                else -> INVALID
            }
        }

        @JvmStatic
        fun validatePhone(phone: String?): ValidationResult {
            return when {
                phone.isNullOrBlank() -> EMPTY

                // The 8 to 15 bounds count every character, including '+' and spaces, so "+1 555
                // 123 4567" is exactly 15 long. Bad format and bad length both give the same
                // INVALID code.
                android.util.Patterns.PHONE.matcher(phone).matches().not() || phone.length > 15 || phone.length < 8 -> INVALID

                else -> VALID
            }
        }

        @JvmStatic
        fun validatePassword(password: String?): ValidationResult {
            return when {
                password.isNullOrBlank() -> EMPTY

                // Checks run in order, length, then upper case, lower case and digit, and only the
                // first missing rule is reported, so "abc123" yields MISSING_UPPER_CASE_CHARACTER
                // and "Abcdef" yields MISSING_DIGIT.
                password.length < 6 -> INVALID_LENGTH

                // If lower-casing changes nothing, the string has no upper-case letter. Case
                // mapping follows the device's default locale.
                password == password.lowercase(Locale.getDefault()) -> MISSING_UPPER_CASE_CHARACTER

                // The same test mirrored: if upper-casing changes nothing, there is no lower-case
                // letter, which also catches strings made only of digits and symbols.
                password == password.uppercase(Locale.getDefault()) -> MISSING_LOWER_CASE_CHARACTER

                // The pattern succeeds when at least one digit appears anywhere in the password.
                Pattern.compile(".*\\d+.*").matcher(password).matches()
                    .not() -> MISSING_DIGIT

                else -> VALID
            }
        }

        @JvmStatic
        fun validatePasswordNormal(password: String?): ValidationResult {
            return when {
                password.isNullOrBlank() -> EMPTY

                password.length < 6 -> INVALID_LENGTH

                else -> VALID
            }
        }

        @JvmStatic
        fun validateConfirmPassword(
            password: String?,
            confirmPassword: String?
        ): ValidationResult {
            return when {
                // Only confirmPassword is checked for blankness. A null password with a non-blank
                // confirmation falls through to NOT_MATCH, and the comparison is exact and
                // case-sensitive.
                confirmPassword.isNullOrBlank() -> EMPTY

                confirmPassword != password -> NOT_MATCH

                else -> VALID
            }
        }

        @JvmStatic
        fun validateOTP(otp: String?): ValidationResult {
            // The code must be exactly 6 characters long.
            val otpLength = 6

            return when {
                otp.isNullOrBlank() -> EMPTY

                // Both a wrong length and a non-digit character give INVALID, so "12345" and
                // "12a456" cannot be told apart by the result.
                otp.length != otpLength -> INVALID

                otp.matches(Regex(pattern = "\\d+")).not() -> INVALID

                else -> VALID
            }
        }

        @JvmStatic
        fun validateIMEI(imei: String?): ValidationResult {
            return when {
                imei.isNullOrBlank() -> EMPTY

                // Only an upper bound applies: any non-blank text of up to 20 characters, of any
                // kind, is VALID.
                imei.length > 20 -> INVALID_LENGTH

                else -> VALID
            }
        }

        @JvmStatic
        fun validateIdCardNumber(id: String?): ValidationResult {
            return when {
                id.isNullOrBlank() -> EMPTY

                // The input must be 9 or 12 characters long and all digits, so an 11-digit value
                // is INVALID.
                !(id.length == 9 || id.length == 12) -> INVALID

                id.matches(Regex(pattern = "\\d+")).not() -> INVALID

                else -> VALID
            }
        }

        @JvmStatic
        fun validatePassport(passport: String?): ValidationResult {
            return when {
                passport.isNullOrBlank() -> EMPTY

                // Allows 6 to 20 characters inclusive, and only ASCII letters and digits.
                passport.length < 6 || passport.length > 20 -> INVALID

                passport.matches(Regex(pattern = "[a-zA-Z0-9]+"))
                    .not() -> INVALID

                else -> VALID
            }
        }

        // Luhn checksum over a 15-digit IMEI
        private fun isValidIMEI(imeiStr: String): Boolean {
            // This guard ensures exactly 15 digits, so toLong cannot throw and the value fits
            // easily in a Long.
            if (!Pattern.compile("\\d+").matcher(imeiStr).matches() || imeiStr.length != 15) return false
            // Digits are taken from the right end by % 10 and removed by / 10 on each pass.
            var imei = imeiStr.toLong()
            var sum = 0
            // i is the digit's position counting 15 at the rightmost down to 1. Even positions 14,
            // 12 and so on down to 2 get doubled, which is every second digit starting one left of
            // the last.
            var i = 15
            do {
                val d = (imei % 10).toInt()
                // For example, a 7 at an even position becomes 14, and sumDig adds 1 + 4 = 5 to
                // the sum.
                val tempD = if (i % 2 == 0) 2 * d else d
                sum += sumDig(tempD)
                imei /= 10
                i--
            } while (1 <= i)
            // The number passes only when the digit sum is a nonzero multiple of 10.
            return sum % 10 == 0 && sum != 0
        }

        /**
         * Adds the decimal digits of num. In the checksum the input is at most 18, which gives 9,
         * and zero or negative input returns 0.
         */
        private fun sumDig(num: Int): Int {
            var n = num
            var a = 0
            while (n > 0) {
                a += n % 10
                n /= 10
            }
            return a
        }

        @JvmStatic
        fun getMessageRes(validationType: ValidationType, validation: ValidationResult): String {
            return StringUtils.getString(
                when (validationType) {
                    EMAIL -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            EMPTY -> R.string.validate_email_empty_msg
                            WRONG -> R.string.validate_email_wrong_msg
                            EXISTED -> R.string.validate_email_existed_msg
                            INVALID -> R.string.validate_email_invalid_format_msg
                            NOT_EXIST -> R.string.validate_email_email_not_exist_msg
                            else -> R.string.validate_valid
                        }
                    }
                    FULL_NAME -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            EMPTY -> R.string.validate_name_empty_msg
                            WRONG -> R.string.validate_name_wrong_msg
                            EXISTED -> R.string.validate_name_existed_msg
                            NOT_EXIST -> R.string.validate_name_not_exist_msg
                            INVALID -> R.string.validate_name_invalid_format_msg
                            else -> R.string.validate_valid
                        }
                    }
                    USER_NAME -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            // USER_NAME shares FULL_NAME's name messages and adds one for
                            // INVALID_LENGTH, which validateUserName returns for inputs shorter
                            // than 3 characters.
                            EMPTY -> R.string.validate_name_empty_msg
                            WRONG -> R.string.validate_name_wrong_msg
                            EXISTED -> R.string.validate_name_existed_msg
                            NOT_EXIST -> R.string.validate_name_not_exist_msg
                            INVALID -> R.string.validate_name_invalid_format_msg
                            INVALID_LENGTH -> R.string.validate_name_invalid_length_msg
                            else -> R.string.validate_valid
                        }
                    }
                    PHONE_NUMBER -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            EMPTY -> R.string.validate_phone_empty_msg
                            WRONG -> R.string.validate_phone_wrong_msg
                            EXISTED -> R.string.validate_phone_existed_msg
                            NOT_EXIST -> R.string.validate_phone_not_exist_msg
                            // validatePhone reports both bad format and bad length as INVALID, so
                            // both show this one format message.
                            INVALID -> R.string.validate_phone_invalid_format_msg
                            else -> R.string.validate_valid
                        }
                    }
                    OTP -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            EMPTY -> R.string.validate_code_empty_msg
                            WRONG -> R.string.validate_code_wrong_msg
                            EXISTED -> R.string.validate_code_existed_msg
                            NOT_EXIST -> R.string.validate_code_not_exist_msg
                            INVALID -> R.string.validate_code_invalid_msg
                            else -> R.string.validate_valid
                        }
                    }
                    ORGANIZATION_CODE -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            EMPTY -> R.string.validate_confirm_org_empty_msg
                            NOT_EXIST -> R.string.validate_confirm_org_wrong_msg
                            else -> R.string.validate_valid
                        }
                    }
                    CONFIRM_PASSWORD -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            EMPTY -> R.string.validate_confirm_password_empty_msg
                            NOT_MATCH -> R.string.validate_confirm_password_not_match_msg
                            else -> R.string.validate_valid
                        }
                    }
                    PASSWORD -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            EMPTY -> R.string.validate_password_empty_msg
                            WRONG -> R.string.validate_password_wrong_msg
                            INVALID -> R.string.validate_password_invalid_format_msg
                            // Every code validatePassword can return, namely EMPTY,
                            // INVALID_LENGTH, the missing upper-case, lower-case and digit codes
                            // and VALID, has its own message here.
                            INVALID_LENGTH -> R.string.validate_password_invalid_length_msg
                            MISSING_DIGIT -> R.string.validate_password_invalid_digit_msg
                            MISSING_SPECIAL_CHARACTER -> R.string.validate_password_invalid_special_character_msg
                            MISSING_LOWER_CASE_CHARACTER -> R.string.validate_password_invalid_lower_case_msg
                            MISSING_UPPER_CASE_CHARACTER -> R.string.validate_password_invalid_upper_case_msg
                            else -> R.string.validate_valid
                        }
                    }
                    IMEI -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            EMPTY -> R.string.validate_imei_empty_msg
                            NOT_EXIST -> R.string.validate_imei_not_exist_msg
                            // INVALID and INVALID_LENGTH share one message, so validateIMEI's
                            // over-length result reads like a format error.
                            INVALID, INVALID_LENGTH -> R.string.validate_imei_invalid_msg
                            WRONG -> R.string.validate_imei_wrong_msg
                            else -> R.string.validate_valid
                        }
                    }
                    ID_CARD_NUMBER -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            EMPTY -> R.string.validate_id_card_empty_msg
                            NOT_EXIST -> R.string.validate_id_card_not_exist_msg
                            INVALID -> R.string.validate_id_card_invalid_msg
                            WRONG -> R.string.validate_id_card_wrong_msg
                            else -> R.string.validate_valid
                        }
                    }
                    PASSPORT_NUMBER -> {
                        when (validation) {
                            VALID -> R.string.validate_valid
                            EMPTY -> R.string.validate_passport_empty_msg
                            NOT_EXIST -> R.string.validate_passport_not_exist_msg
                            INVALID -> R.string.validate_passport_invalid_msg
                            WRONG -> R.string.validate_passport_wrong_msg
                            else -> R.string.validate_valid
                        }
                    }
                    else -> R.string.validate_valid
                }
            )
        }
    }
}
