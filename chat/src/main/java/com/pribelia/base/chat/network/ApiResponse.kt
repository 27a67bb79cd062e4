/*
 * Base holder for a call's outcome: data, message, error body, status code and error code, all
 * mutable and nullable.
 */
package com.pribelia.base.chat.network

abstract class ApiResponse<T>(
    var data: T? = null,
    var message: String? = null,
    var error: ErrorResponse? = null,
    var code: Int? = null,
    var errorCode: Int? = null
) {
    override fun toString(): String {
        return "ApiResponse(data=$data, message=$message, error=$error, code=$code, errorCode=$errorCode)"
    }

}
