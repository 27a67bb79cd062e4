package com.pribelia.base.chat.base

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

// One-shot events: Solo un observador consumirá cada evento
class SingleShotEventBus<T> {

    /**
     * Events posted while nobody collects are kept in the buffer and delivered later, each exactly
     * once.
     */
    private val _events = Channel<T>(
        capacity = Channel.BUFFERED,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    /**
     * Several collectors split the events between them rather than each receiving all.
     */
    val events: Flow<T> = _events.receiveAsFlow()

    suspend fun postEvent(
        event: T
    ) {

        _events.send(
            event
        )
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
