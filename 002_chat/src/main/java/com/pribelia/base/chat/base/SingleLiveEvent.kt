package com.pribelia.base.chat.base

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class SingleLiveEvent<T> {

    // Canal, que actuará como una cola.
    private val _events = Channel<T>(
        capacity = Channel.BUFFERED,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    // Exposición del canal como hot flow.
    val events: Flow<T> = _events.receiveAsFlow()

    // Dato mas reciente.
    var cachedData: T? = null

    /**
     * Envía un dato al canal; se cacheará al ser recolectado.
     */
    suspend fun postEvent(
        event: T
    ) {

        // Suspends once the default channel buffer is full, until a collector drains it.
        _events.send(
            event
        )
    }

    /**
     * Retornara el ultimo valor guardado.
     */
    fun value(): T? {


        // Stays null until the first event is collected, not merely posted.
        return cachedData
    }

    /**
     * Recolecta los eventos, guardando cada uno en cachedData antes de pasarlo a la acción.
     */
    suspend inline fun collect(
        crossinline action: suspend (T) -> Unit
    ) {

        // With several collectors, each event reaches only one of them. The cache is written
        // before the action, so value() inside the action already returns this event.
        events.collect { data ->
            cachedData = data
            action(
                data
            )
        }
    }
}
