/*
 * Queues events in a buffered channel so each one reaches a single collector, and events posted
 * before anyone collects wait there.
 */
package com.pribelia.base.chat.base

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class SingleShotEventBus<T> {
    private val _events = Channel<T>(Channel.BUFFERED, BufferOverflow.SUSPEND)

    val events = _events.receiveAsFlow()

    suspend fun postEvent(event: T) {
        // Suspends while the buffer is full.
        _events.send(event)
    }

    suspend inline fun collect(crossinline action: suspend (value: T) -> Unit) {
        events.collect {
            action(it)
        }
    }
}
