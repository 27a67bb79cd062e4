/*
 * Success variant carrying data and an optional code; message, error and errorCode stay null.
 */
package com.pribelia.base.chat.network

class ApiResponseSuccess<T>(data: T?, code: Int? = null) :
    ApiResponse<T>(data, code = code)
