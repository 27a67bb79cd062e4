/*
 * A single-layout adapter built on the diffing list adapter: subclasses name one layout and fill
 * each row in bind. Holders are made by inflating that layout through data binding. When a row is
 * bound, a click listener that calls itemClick with the item, its view and the position goes to
 * clickDebounce. bind then runs, and pending bindings are applied at once.
 */
package com.pribelia.base.chat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import com.pribelia.base.chat.binding.clickDebounce

@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseListSimpleAdapter<T, B : ViewDataBinding>(
    itemClick: ((T, View, Int) -> Unit)? = null,
    diff: DiffUtil.ItemCallback<T>
) : BaseListAdapter<T, B>(itemClick, diff) {
    /**
     * Created from the first parent's context and reused for every later holder.
     */
    private var layoutInflater: LayoutInflater? = null

    abstract fun getLayout(): Int

    abstract fun bind(item: T, holder: BaseViewHolder<B>, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<B> {
        if (layoutInflater == null) layoutInflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = DataBindingUtil.inflate<B>(layoutInflater!!, getLayout(), parent, false)
        return BaseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<B>, position: Int) {
        // Nothing to bind when there is no item at this position.
        val item = getItem(position) ?: return
        holder.itemView.clickDebounce(View.OnClickListener {
            itemClick?.invoke(item, holder.itemView, position)
        })
        this.bind(item, holder, position)
        // Applies the bound values now rather than on the next frame, so the row is measured with
        // its content.
        holder.binding.executePendingBindings()
    }
}
