/*
 * Describes what a screen should show: a ScreenState, an optional message and an optional
 * callback. The companion factories build common states, and ERROR turns an ApiResponse's
 * errorCode into a state plus a resource-string message, passing the caller's callback through
 * unchanged. isDisplayData groups the states in which data counts as displayed.
 */
package com.pribelia.base.chat.model

import com.pribelia.base.chat.R
import com.pribelia.base.chat.android_utils.StringUtils
import com.pribelia.base.chat.base.ActionData
import com.pribelia.base.chat.component.EventBus
import com.pribelia.base.chat.network.ApiResponse
import com.pribelia.base.chat.type.RequestStatus
import com.pribelia.base.chat.type.ScreenState

data class ScreenStateObj(
    val state: ScreenState,
    val message: Any? = null,
    val func: (() -> Unit)? = null
) {
    companion object {
        fun INIT(): ScreenStateObj {
            return ScreenStateObj(ScreenState.INIT)
        }

        fun DATA(): ScreenStateObj {
            return ScreenStateObj(ScreenState.DATA)
        }

        fun EMPTY_FILTER(): ScreenStateObj {
            return ScreenStateObj(ScreenState.EMPTY_FILTER)
        }

        /**
         * Matches response.errorCode against RequestStatus values; a null errorCode matches no
         * listed status and lands in the else branch.
         */
        fun <T> ERROR(
            response: ApiResponse<T>,
            callback: (() -> Unit)? = null
        ): ScreenStateObj {
            return when (response.errorCode) {
                RequestStatus.NO_INTERNET_CONNECTION.value -> ScreenStateObj(
                    ScreenState.NO_INTERNET,
                    StringUtils.getString(R.string.not_have_internet_please_check_your_connection),
                    callback
                )

                RequestStatus.ERROR_CLIENT.value -> ScreenStateObj(
                    ScreenState.ERROR,
                    StringUtils.getString(R.string.common_error_unknown),
                    callback
                )

                // Both no-permission and forbidden codes collapse into the same NO_PERMISSION
                // state and message.
                RequestStatus.NO_PERMISSION.value, RequestStatus.FORBIDDEN.value -> ScreenStateObj(
                    ScreenState.NO_PERMISSION, StringUtils.getString(R.string.no_permission_error), callback
                )

                // A cancelled request still yields ERROR, but with a null message, so no text is
                // attached.
                RequestStatus.CANCEL_REQUEST.value -> ScreenStateObj(
                    ScreenState.ERROR,
                    null,
                    callback
                )

                // Besides returning a generic error, this branch broadcasts an UNAUTHORIZED
                // ActionData on EventBus each time ERROR is called with this code, so building the
                // state twice sends the event twice.
                RequestStatus.UNAUTHORIZED.value -> {
                    EventBus.sendEvent(ActionData(requestStatus = RequestStatus.UNAUTHORIZED))
                    ScreenStateObj(
                        ScreenState.ERROR,
                        StringUtils.getString(R.string.common_error_unknown),
                        callback
                    )
                }

                else -> {
                    // Falls back to the unknown-error string when the response message is null or
                    // empty; e.g. "" yields common_error_unknown, while "Timeout" is kept as is.
                    val message = response.message.isNullOrEmpty().let {
                        when (it) {
                            true -> StringUtils.getString(R.string.common_error_unknown)
                            false -> response.message
                        }
                    }
                    ScreenStateObj(
                        ScreenState.ERROR,
                        message,
                        callback
                    )
                }
            }
        }


    }

    /**
     * True for DATA and for the refresh and load-more variants, including their error and empty
     * forms; INIT, EMPTY_FILTER, NO_INTERNET, NO_PERMISSION and ERROR give false.
     */
    fun isDisplayData(): Boolean {
        return state == ScreenState.DATA
                || state == ScreenState.REFRESH
                || state == ScreenState.LOAD_MORE
                || state == ScreenState.LOAD_MORE_EMPTY
                || state == ScreenState.LOAD_MORE_ERROR
                || state == ScreenState.REFRESH_ERROR
                || state == ScreenState.REFRESH_EMPTY
    }
}
