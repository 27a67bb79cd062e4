/*
 * Carries a data-binding object and gives its root view to RecyclerView as the row, so adapters
 * reach row views through binding.
 */
package com.pribelia.base.chat.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

@Suppress("MemberVisibilityCanBePrivate")
open class BaseViewHolder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)
