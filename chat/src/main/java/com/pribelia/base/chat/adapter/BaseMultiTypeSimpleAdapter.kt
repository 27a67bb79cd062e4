/*
 * Does the same view-type mapping as the diffing multi-type adapter, but on the plain list
 * adapter. Row changes are therefore reported by the explicit notify calls of BaseAdapter.
 * Subclasses return a view type per position from bindMultiType and inflate layouts with
 * inflateView.
 */
package com.pribelia.base.chat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseMultiTypeSimpleAdapter<T, B : ViewDataBinding>(
    itemClick: ((T, View, Int) -> Unit)? = null,
) : BaseAdapter<T, B>(itemClick) {

    fun inflateView(parent: ViewGroup, layoutRes: Int): ViewDataBinding {
        val layoutInflater = LayoutInflater.from(parent.context)
        return DataBindingUtil.inflate(layoutInflater, layoutRes, parent, false)
    }

    /**
     * Its result reaches onCreateViewHolder as viewType.
     */
    protected abstract fun bindMultiType(position: Int): Int

    override fun getItemViewType(position: Int): Int {
        return bindMultiType(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
