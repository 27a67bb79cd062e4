/*
 * Failure variant that sets only errorCode, message and error, leaving data and code null.
 */
package com.pribelia.base.chat.network

class ApiResponseError<T>(
    errorCode: Int? = null,
    message: String? = null,
    error: ErrorResponse? = null
) : ApiResponse<T>(message = message, error = error, errorCode = errorCode)
