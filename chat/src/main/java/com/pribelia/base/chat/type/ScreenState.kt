/*
 * Lists screen display states; empty and error cases are split by whether they came from refresh
 * or load-more.
 */
package com.pribelia.base.chat.type

enum class ScreenState {
    INIT,
    LOADING,
    REFRESH,
    LOAD_MORE,
    LOAD_MORE_EMPTY,
    REFRESH_EMPTY,
    REFRESH_ERROR,
    LOAD_MORE_ERROR,
    ERROR,
    NO_INTERNET,
    NO_PERMISSION,
    EMPTY,
    EMPTY_FILTER,
    NOT_FOUND,
    LOGIN_REQUIRED,
    DATA,
    OTHER
}
