package com.pribelia.base.chat.base

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

open class StateModel<T>(initState: T) {
    private val _state = MutableStateFlow(initState)

    val state: StateFlow<T> = _state.asStateFlow()

    /**
     * StateFlow skips a value equal to the current one, and slow collectors see only the latest.
     */
    fun update(newValue: T) {
        _state.value = newValue
    }

    fun value() = state.value

    /**
     * Never returns normally; a state flow does not complete.
     */
    suspend inline fun collect(crossinline action: suspend (value: T) -> Unit) = state.collect {
        action(it)
    }
}
