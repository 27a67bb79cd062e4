package com.pribelia.base.chat.base

import com.pribelia.base.chat.network.ApiResponse
import com.pribelia.base.chat.type.RequestStatus

/**
 * The state of one action: doing, then finished (isDoing false) with a success flag, a message and
 * data. A null field says nothing about that part.
 */
data class ActionData<T>(
    val isDoing: Boolean? = null,
    val isSuccess: Boolean? = null,
    val message: String? = null,
    val data: T? = null,
    val requestStatus: RequestStatus? = null
) {
    companion object {
        /**
         * Only isDoing is set. Every other field stays null.
         */
        fun <T> DOING(): ActionData<T> = ActionData(isDoing = true)

        /**
         * Success carries no message. data may be null.
         */
        fun <T> SUCCESS(data: T? = null): ActionData<T> = ActionData(false, true, data = data)

        fun <T> ERROR(message: String?): ActionData<T> = ActionData(false, false, message)

        /**
         * A failure that keeps the response's message and data.
         */
        fun <T> ERROR(response: ApiResponse<T>): ActionData<T> =
            ActionData(false, false, response.message, response.data)

        /**
         * A failure with neither message nor data. All ERROR overloads set isDoing and isSuccess
         * to false.
         */
        fun <T> ERROR(): ActionData<T> = ActionData(false, false)
    }
}
