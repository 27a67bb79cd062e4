/*
 * Queues events in a buffered channel so each one reaches a single collector, even if it was
 * posted earlier, and remembers the last event delivered through collect.
 */
package com.pribelia.base.chat.base

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class SingleLiveEvent<T> {
    private val _events = Channel<T>(Channel.BUFFERED, BufferOverflow.SUSPEND)

    val events = _events.receiveAsFlow()

    var cachedData: T? = null

    suspend fun postEvent(event: T) = _events.send(event)

    /**
     * Stays null until collect delivers an event, because postEvent never sets it.
     */
    fun value() = cachedData

    suspend inline fun collect(crossinline action: suspend (value: T) -> Unit) {
        events.collect {
            // Remember the latest received event before handing it on
            cachedData = it
            action(it)
        }
    }
}
