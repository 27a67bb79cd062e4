package com.pribelia.base.chat.base

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One-time actions: each value set is handed to an observer once, so an observer that comes later
 * does not get an action that was already handled.
 */
open class ActionLiveData<T> : MutableLiveData<T>() {
    /**
     * True from a setValue until the first wrapped observer takes that value.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Must be called on the main thread.
     */
    @MainThread
    fun sendAction(value: T) {
        setValue(value)
    }

    /**
     * Safe from any thread; the action is set on the main thread.
     */
    fun postAction(value: T) {
        // postValue later calls setValue on the main thread, which marks the value pending.
        postValue(value)
    }
}
