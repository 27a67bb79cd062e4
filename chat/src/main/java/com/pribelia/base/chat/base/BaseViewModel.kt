/*
 * Gives view models shorthand for pushing screen and action states into LiveData, and for
 * launching coroutines whose failures reach one shared handler. Fields exposed as read-only
 * LiveData are written through extension helpers that cast them back to their concrete types, so
 * each helper needs the matching instance behind the field. Post-style helpers hand values over
 * from any thread, while set-style helpers assign directly. The coroutine launchers combine
 * viewModelScope, a caller context and handlerError, and an unknown-host failure ends up as a
 * one-time NO_INTERNET state on screenStateError.
 */
package com.pribelia.base.chat.base

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import com.pribelia.base.chat.livedata.EventLiveData
import com.orhanobut.logger.Logger
import com.pribelia.base.chat.model.ScreenStateObj
import com.pribelia.base.chat.network.ApiResponse
import com.pribelia.base.chat.type.ScreenState

import java.net.UnknownHostException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

@Keep
open class BaseViewModel : ViewModel() {
    /**
     * Declared read-only but backed by a MutableLiveData, which is what lets post and set cast it
     * back.
     */
    val screenStateError: LiveData<EventLiveData<ScreenStateObj>> = MutableLiveData()
    /**
     * Holds the same instance as screenStateError, not a separate copy.
     */
    val screenStateErrorListen: LiveData<EventLiveData<ScreenStateObj>> = screenStateError

    // Logs uncaught coroutine failures and reports a missing connection through screenStateError
    val handlerError = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
        when (throwable) {
            is UnknownHostException -> {
                Logger.e("NetworkErrorException:NO_INTERNET")
                // Posted rather than set because the handler can run on whatever thread the
                // failing coroutine used.
                screenStateError.post(EventLiveData(ScreenStateObj(ScreenState.NO_INTERNET)))
            }
            else -> {
                Logger.e("CoroutineExceptionHandler")
            }
        }
    }

    /**
     * Throws ClassCastException when the receiver is not a MutableLiveData; postValue works off
     * the main thread, and several posts made before the main thread runs leave only the last
     * value.
     */
    fun<T>LiveData<T>.post(data: T) {
        (this as MutableLiveData<T>).postValue(data)
    }

    fun<T>LiveData<T>.sendAction(data: T) {
        (this as ActionLiveData<T>).postAction(data)
    }

    /**
     * Returns the trimmed current value, so " abc " yields "abc", and an unset value yields an
     * empty string.
     */
    fun LiveData<String>.trimValue() : String {
        return this.value?.trim() ?: ""
    }

    /**
     * Assigns synchronously, so like LiveData.value it must be called on the main thread.
     */
    fun<T>LiveData<T>.set(data: T) {
        (this as MutableLiveData<T>).value = data
    }

    fun<T>LiveData<T>.setAction(data: T) {
        (this as ActionLiveData<T>).sendAction(data)
    }

    fun setDoing(state: LiveData<ScreenStateObj>) {
        state.set(ScreenStateObj(ScreenState.LOADING))
    }

    fun LiveData<ScreenStateObj>.postDoing() {
        this.post(ScreenStateObj(ScreenState.LOADING))
    }

    fun LiveData<ScreenStateObj>.postLoadMore() {
        this.post(ScreenStateObj(ScreenState.LOAD_MORE))
    }

    fun postData(state: LiveData<ScreenStateObj>) {
        state.post(ScreenStateObj(ScreenState.DATA))
    }

    fun postEmpty(state: LiveData<ScreenStateObj>) {
        state.post(ScreenStateObj(ScreenState.EMPTY))
    }

    fun<T>LiveData<EventLiveData<ScreenStateObj>>.postErrorOnce(message: T? = null) {
        this.post(EventLiveData(ScreenStateObj(ScreenState.ERROR, message)))
    }

    fun<T>LiveData<ScreenStateObj>.postError(message: T? = null) {
        this.post(ScreenStateObj(ScreenState.ERROR, message))
    }

    /**
     * Assigns the value directly, so it has the same main-thread requirement as set.
     */
    fun<T>ActionLiveData<ActionData<T?>>.setDoing() {
        this.value = ActionData.DOING()
    }

    fun<T>ActionLiveData<ActionData<T?>>.postFinish() {
        this.post(ActionData(false))
    }

    fun<T>ActionLiveData<ActionData<T?>>.postSuccess(data: T? = null) {
        this.post(ActionData.SUCCESS(data))
    }

    /**
     * A non-null data field becomes SUCCESS with that data; a null data field becomes ERROR
     * carrying the whole response.
     */
    fun<T>ActionLiveData<ActionData<T?>>.postResult(response: ApiResponse<T?>) {
        if (response.data != null) this.postSuccess(response.data)
        else this.postError(response)
    }

    fun<T>ActionLiveData<ActionData<T?>>.setError(message: String? = null) {
        this.value = ActionData.ERROR(message)
    }

    fun<T>ActionLiveData<ActionData<T?>>.postErrorMsg(message: String? = null) {
        this.post(ActionData.ERROR(message))
    }

    fun <T>ActionLiveData<ActionData<T?>>.postError(response: ApiResponse<T?>? = null) {
        // Without a response, the error is built with no payload.
        this.post(if (response != null) ActionData.ERROR(response) else ActionData.ERROR())
    }

    inline fun <T> launchOnViewModelScopeLiveData(
        context: CoroutineContext,
        crossinline block: suspend () -> LiveData<T>
    ): LiveData<T> = liveData(viewModelScope.coroutineContext + context + handlerError) {
        // emitSource forwards every value of the LiveData the block returns, and the liveData
        // builder runs the block only once the result has an active observer.
        emitSource(block.invoke())
    }

    inline fun launchOnViewModelScope(
        context: CoroutineContext,
        crossinline block: suspend () -> Unit
    ) {
        // The handler is added last so it overrides any handler in context; it only runs for
        // exceptions not caught inside block.
        viewModelScope.launch(viewModelScope.coroutineContext + context + handlerError) {
            block.invoke()
        }
    }
}
