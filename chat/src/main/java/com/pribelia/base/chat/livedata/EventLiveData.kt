package com.pribelia.base.chat.livedata

/**
 * Content meant to be handled once, such as an error shown once.
 */
open class EventLiveData<out T>(private val content: T) {
    /**
     * Set by the first read of contentIfNotHandled and never reset.
     */
    private var hasBeenHandled = false

    /**
     * The content the first time it is read, then null.
     */
    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
}
