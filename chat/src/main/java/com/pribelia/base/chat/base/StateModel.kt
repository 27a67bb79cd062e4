/*
 * Keeps one current value in a MutableStateFlow and exposes it read-only; update replaces it,
 * value reads it, and collect forwards each value to a suspending action.
 */
package com.pribelia.base.chat.base

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

open class StateModel<T>(
    initState: T
) {

    private val _state = MutableStateFlow(
        initState
    )
    val state: StateFlow<T> = _state.asStateFlow()


    fun update(
        newValue: T
    ) {
        // A StateFlow skips a new value equal to the current one, so collectors are not called
        // again for it.
        _state.value = newValue
    }

    fun value(): T {

        return state.value
    }

    /**
     * This never returns normally, because a StateFlow never completes; it runs until the calling
     * coroutine is cancelled.
     */
    suspend inline fun collect(
        crossinline action: suspend (T) -> Unit
    ) {

        state.collect { value ->
            action(
                value
            )
        }
    }
}
