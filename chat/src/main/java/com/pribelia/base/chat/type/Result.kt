/*
 * Three-state outcome of an operation: succeeded, still in progress, or failed.
 */
package com.pribelia.base.chat.type

enum class Result {
    SUCCESS,
    DOING,
    FAIL
}
