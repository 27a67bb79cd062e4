/*
 * Binding adapters that let layout XML set view visibility, debounced clicks and the status text
 * for a screen state. The boolean adapters map straight onto View visibility constants. The click
 * adapters wrap a listener in a 500 ms debounce, and the screen-state adapter reuses that debounce
 * for its optional tap handler.
 */
package com.pribelia.base.chat.binding

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.databinding.BindingAdapter
import com.pribelia.base.chat.R
import com.blankj.utilcode.util.ClickUtils
import com.pribelia.base.chat.android_utils.StringUtils
import com.pribelia.base.chat.model.ScreenStateObj
import com.pribelia.base.chat.type.ScreenState

/**
 * True only when the view is VISIBLE; GONE and INVISIBLE both read as false.
 */
val View.visibleOrGone get() = visibility == View.VISIBLE

@BindingAdapter("visible")
fun View.setVisibleOrGone(value: Boolean) {
    this.visibility = if (value) View.VISIBLE else View.GONE
}

/**
 * True when INVISIBLE, matching the adapter below, where true hides the view but keeps its layout
 * space.
 */
val View.visibleOrInvisible get() = visibility == View.INVISIBLE

@BindingAdapter("invisible")
fun View.setVisibleOrInvisible(value: Boolean) {
    this.visibility = if (value) View.INVISIBLE else View.VISIBLE
}

@BindingAdapter("clickDebounce")
@Keep
fun View.clickDebounce(listenerBlock: View.OnClickListener) {
    ClickUtils.applyPressedViewScale(this)
    // Clicks arriving within 500 ms of an accepted click are ignored.
    ClickUtils.applySingleDebouncing(this, 500L, listenerBlock)
}

@BindingAdapter("clickDebounceWithoutScale")
@Keep
fun View.clickDebounceWithoutScale(listenerBlock: View.OnClickListener) {
    ClickUtils.applySingleDebouncing(this, 500L, listenerBlock)
}

@BindingAdapter(value = ["screenState", "onTextClick"], requireAll = false)
fun <T> TextView.setText(screenStateObj: ScreenStateObj?, onTextClick: (() -> Unit)?) {
    screenStateObj?.apply {
        message?.apply {
            // A custom message is shown only for these three states; for any other state the text
            // and visibility are left unchanged.
            if (screenStateObj.state == ScreenState.ERROR
                    || screenStateObj.state == ScreenState.NO_INTERNET
                    || screenStateObj.state == ScreenState.NO_PERMISSION
            ) {
                // An Int message is read as a string resource id, for example R.string.x; anything
                // else is shown through toString().
                this@setText.text = when (this) {
                    is Int -> StringUtils.getString(this)
                    else -> this.toString()
                }
                visibility = View.VISIBLE
            }
        } ?: run {
            // Reached only when message is null, since apply returns the non-null message.
            // NO_PERMISSION has no default here, so with no message it hides the view.
            val stringRes = when (this.state) {
                ScreenState.EMPTY, ScreenState.REFRESH_EMPTY -> R.string.empty_list
                ScreenState.NOT_FOUND -> R.string.not_found
                ScreenState.EMPTY_FILTER -> R.string.empty_filter
                ScreenState.ERROR -> R.string.common_error_unknown
                ScreenState.NO_INTERNET -> R.string.not_have_internet_please_check_your_connection
                ScreenState.LOGIN_REQUIRED -> R.string.login_required
                else -> null
            }
            stringRes?.let {
                visibility = View.VISIBLE
                setText(stringRes)
            } ?: run {
                visibility = View.GONE
            }
        }
    }
    onTextClick?.let {
        isClickable = true
        isFocusable = true
        clickDebounce(View.OnClickListener { onTextClick() })
    }
}
