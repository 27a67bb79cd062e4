/*
 * Delivers each posted event to every collector active at that moment, and nothing is replayed.
 */
package com.pribelia.base.chat.base

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class BroadcastEventBus<T> {

    private val _events = MutableSharedFlow<T>()

    val events = _events.asSharedFlow()

    /**
     * With no collectors the event is simply dropped.
     */
    suspend fun postEvent(event: T) = _events.emit(event)

    suspend inline fun collect(crossinline action: suspend (value: T) -> Unit){
        events.collect {
            action(it)
        }
    }
}
