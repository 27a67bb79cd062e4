/*
 * Models an operation's outcome as success, failure, exception or loading.
 */
package com.pribelia.base.chat.network

/**
 * Using out T with Nothing subtypes lets Failed, Exception and Loading fit any ResultData<T>.
 */
sealed class ResultData<out T : Any> {
    data class Success<out T : Any>(val data: T? = null) : ResultData<T>()
    data class Failed(val status: Int? = null, val message: String? = null) : ResultData<Nothing>()
    data class Exception(val exception: kotlin.Exception? = null) : ResultData<Nothing>()
    data class Loading(val nothing: Nothing? = null) : ResultData<Nothing>()
}
