package com.pribelia.base.chat.base

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// Permite múltiples observadores, replay=0 → no envía eventos antiguos
class BroadcastEventBus<T> {

    /**
     * With no replay and no buffer, emit waits until every current subscriber takes the event;
     * with no subscribers the event is dropped.
     */
    private val _events = MutableSharedFlow<T>()
    val events: SharedFlow<T> = _events.asSharedFlow()

    suspend fun postEvent(
        event: T
    ) {

        // Suspends while a slow subscriber is still handling an earlier event.
        _events.emit(event)
    }

    suspend inline fun collect(
        crossinline action: suspend (T) -> Unit
    ) {

        events.collect { event ->
            action(
                event
            )
        }
    }
}
