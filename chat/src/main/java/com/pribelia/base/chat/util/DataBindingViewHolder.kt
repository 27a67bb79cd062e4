package com.pribelia.base.chat.util

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

/**
 * Each holder is its own LifecycleOwner, so bound LiveData follows attach and detach.
 */
open class DataBindingViewHolder<T>(protected val binding: ViewDataBinding) :
    RecyclerView.ViewHolder(binding.root),
    LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    open fun bind(item: T?) {
        binding.executePendingBindings()
    }

    /**
     * Attaching moves the lifecycle to STARTED, which lets bound observers receive updates.
     */
    fun onAttached() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * Detaching moves the lifecycle back to CREATED: bound observers pause and stay registered, so
     * a holder reattached later gets the latest values.
     */
    fun onDetached() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

}
