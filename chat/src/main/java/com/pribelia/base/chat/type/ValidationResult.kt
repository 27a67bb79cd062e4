/*
 * Outcomes of validating an input; the MISSING_ values name which character class the input lacks.
 */
package com.pribelia.base.chat.type

enum class ValidationResult {
    VALID,
    INVALID,
    WRONG,
    EMPTY,
    EXISTED,
    NOT_EXIST,
    INVALID_LENGTH,
    MISSING_DIGIT,
    MISSING_LOWER_CASE_CHARACTER,
    MISSING_UPPER_CASE_CHARACTER,
    MISSING_SPECIAL_CHARACTER,
    NOT_MATCH
}
