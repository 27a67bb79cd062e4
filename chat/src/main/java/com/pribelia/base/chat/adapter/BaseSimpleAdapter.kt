/*
 * A single-layout adapter on the plain list adapter. Every row inflates the layout from getLayout,
 * whatever its view type. Binding wires a click listener through clickDebounce that calls
 * itemClick with the item, row view and position, then runs bind and applies pending bindings at
 * once.
 */
package com.pribelia.base.chat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.pribelia.base.chat.binding.clickDebounce

abstract class BaseSimpleAdapter<T, B : ViewDataBinding>(
    itemClick: ((T, View, Int) -> Unit)? = null
) : BaseAdapter<T, B>(itemClick) {

    /**
     * One layout serves every row, since onCreateViewHolder ignores viewType.
     */
    @LayoutRes
    abstract fun getLayout(): Int

    abstract fun bind(item: T, holder: BaseViewHolder<B>, position: Int)

    /**
     * Created from the first parent's context and reused afterwards.
     */
    private var layoutInflater: LayoutInflater? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<B> {
        if (layoutInflater == null) layoutInflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<B>(layoutInflater!!, this.getLayout(), parent, false)
        return BaseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<B>, position: Int) {
        // A null item leaves the row unbound; a position outside data throws.
        val item = data[position] ?: return
        holder.itemView.clickDebounce(View.OnClickListener {
            itemClick?.invoke(item, holder.itemView, position)
        })
        this.bind(item, holder, position)
        // Bound values are applied now, so the row is measured with its content.
        holder.binding.executePendingBindings()
    }
}
