/*
 * Holds rows in an AsyncListDiffer instead of a local list. Each change builds a new list and
 * submits it, and the differ compares it with the current list using the given
 * DiffUtil.ItemCallback. It then reports the differences to this adapter through
 * AdapterListUpdateCallback. Reads go through getData, which copies the differ's current list on
 * every access.
 */
package com.pribelia.base.chat.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
abstract class BaseListAdapter<T, B : ViewDataBinding>(
    val itemClick: ((T, View, Int) -> Unit)? = null,
    diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<BaseViewHolder<B>>() {

    /**
     * Lazy, so the differ is built on first use with this adapter as the receiver of its updates.
     */
    private val asyncListDiffer by lazy {
        AsyncListDiffer(AdapterListUpdateCallback(this), AsyncDifferConfig.Builder(diffCallback).build())
    }

    override fun getItemCount(): Int {
        return getData.size
    }

    /**
     * Every access makes a fresh copy, so editing the result changes nothing on screen until it is
     * submitted.
     */
    val getData: ArrayList<T>
        get() = ArrayList(asyncListDiffer.currentList)

    fun display(newList: List<T>) {
        // Submits a copy, so later edits to the caller's list do not reach the differ.
        asyncListDiffer.submitList(newList.toMutableList())
    }

    fun getItem(position: Int): T? {
        // Returns null for an empty list; on a non-empty list an out-of-range position throws.
        return if (getData.isNotEmpty()) getData[position] else null
    }

    /**
     * The changed copy is submitted to the differ, which dispatches the change itself.
     */
    fun add(element: T) {
        val list = getData
        if (list.add(element)) {
            asyncListDiffer.submitList(list)
        }
    }

    fun remove(element: T) {
        val list = getData
        if (list.remove(element)) {
            asyncListDiffer.submitList(list)
        }
    }
}
