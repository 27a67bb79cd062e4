package com.pribelia.base.chat.livedata

import androidx.lifecycle.Observer

/**
 * Calls back only with content that has not been handled yet.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<EventLiveData<T>> {
    /**
     * A null event or one already read produces no callback.
     */
    override fun onChanged(event: EventLiveData<T>?) {
        event?.contentIfNotHandled?.let(onEventUnhandledContent)
    }
}
