/*
 * Works as an in-process event bus. send broadcasts any non-null object from a coroutine on the
 * main dispatcher. Each receive call opens its own subscription and yields only events of the
 * requested type, sent after subscribing.
 */
package com.pribelia.base.chat.coroutine

import androidx.annotation.Keep
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

@Singleton
@Keep
class NetAloEvent : CoroutineScope {

    @ObsoleteCoroutinesApi
    @ExperimentalCoroutinesApi
    val bus = BroadcastChannel<Any>(1)

    @ExperimentalCoroutinesApi
    fun send(event: Any?):Boolean {
        // Null events are dropped without launching, and the return value reports whether a send
        // was scheduled.
        event?.let { eventSend ->
            launch {
                bus.send(eventSend)
            }
        }
        return event != null
    }

    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    @ObsoleteCoroutinesApi
    @FlowPreview
    @ExperimentalCoroutinesApi
    inline fun <reified T> receive() =
        bus.openSubscription().consumeAsFlow().filter { it is T }.map { it as T }
}
