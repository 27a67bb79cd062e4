/*
 * Keeps a RecyclerView's rows in a mutable list and pairs each change to that list with the
 * matching adapter notification, so rows should be edited only through these methods. Whole-list
 * replacement and clearing call notifyDataSetChanged, while appends, inserts and removals report
 * exact positions. Subclasses create and bind the view holders, and itemClick is passed in here
 * for them to call.
 */
package com.pribelia.base.chat.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

@Suppress("UNUSED")
abstract class BaseAdapter<T, B : ViewDataBinding>(
    val itemClick: ((T, View, Int) -> Unit)? = null
) : RecyclerView.Adapter<BaseViewHolder<B>>() {

    val data: MutableList<T> = mutableListOf()

    /**
     * Starts at -1, which is not a valid row position.
     */
    var selectedPosition = -1

    override fun getItemCount(): Int {
        return data.size
    }

    fun display(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun addAll(list: List<T>) {
        // Read before appending, so it is where the new rows start: with 5 rows and 3 appended,
        // rows 5 to 7 are reported inserted.
        val beforeSize = data.size
        // addAll returns false for an empty list, so nothing is notified then.
        if (data.addAll(list)) {
            notifyItemRangeInserted(beforeSize, list.size)
        }
    }

    /**
     * Behaves the same as display: a full replacement.
     */
    fun addFirstMessage(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun addNewListMessage(list: List<T>) {
        // Prepends, so existing rows shift down: 2 items added to 10 rows become rows 0 and 1, and
        // the old row 0 moves to 2.
        if (data.addAll(0, list)) {
            notifyItemRangeInserted(0, list.size)
        }
    }

    fun addAll(index: Int, list: List<T>) {
        if (data.addAll(index, list))
            notifyItemRangeInserted(index, list.size)
    }

    fun clear() {
        if (data.isNotEmpty()) {
            data.clear()
            notifyDataSetChanged()
        }
    }

    fun add(element: T) {
        val beforeSize = data.size
        if (data.add(element)) {
            notifyItemInserted(beforeSize)
        }
    }

    fun remove(element: T) {
        // Taken before removal, since the element is gone afterwards; indexOf and remove both act
        // on the first equal element.
        val index = data.indexOf(element)
        if (data.remove(element)) {
            notifyItemRemoved(index)
        }
    }

    fun add(index: Int, element: T) {
        // Size read before inserting, so the later comparison shows whether the list grew.
        val size = itemCount
        // Throws IllegalArgumentException past the end; index == size appends.
        require(index <= size)
        data.add(index, element)
        if (data.size > size) {
            notifyItemInserted(index)
        }
    }

    fun removeAll(list: List<T>) {
        // Positions are gathered before anything is removed, so they refer to the rows as
        // currently shown.
        val indexes = mutableListOf<Int>()

        for (item in list) {
            val index = data.indexOf(item)
            if (index >= 0) {
                indexes.add(index)
            }
        }

        if (data.removeAll(list)) {
            // From the highest position down, so each one still points at the row it names.
            for (index in indexes.sortedDescending()) {
                notifyItemRemoved(index)
            }
        }
    }

    /**
     * Returns the backing list itself, so edits made through it send no notifications.
     */
    fun getAll(): List<T> {
        return data
    }
}
