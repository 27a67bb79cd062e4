/*
 * Extension helpers for views: one reads an EditText's text trimmed of surrounding whitespace, and
 * three TextView.setup overloads hand the view, activity, action live data, success message,
 * colour and listener to ButtonUtil.setupButtonProgress. The overloads differ only in whether a
 * LifecycleOwner or a new label resource is also passed, and colorRes defaults to white in each.
 */
package com.pribelia.base.chat.util

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import com.pribelia.base.chat.R
import com.pribelia.base.chat.base.ActionData
import com.pribelia.base.chat.base.ActionLiveData
import com.pribelia.base.chat.type.Result

/**
 * Input made only of spaces or line breaks comes back as an empty string.
 */
fun EditText.getContent(): String {
    return text.toString().trim()
}

fun <T> TextView.setup(
    activity: Activity?,
    actionLiveData: ActionLiveData<ActionData<T>>,
    @StringRes successMsgRes: Int? = null,
    @ColorRes colorRes: Int = R.color.color_white,
    listener: ((Result, T?) -> Unit)? = null
) {
    // lifecycle is left to ButtonUtil's default
    ButtonUtil.setupButtonProgress<T>(
        this,
        activity,
        actionLiveData = actionLiveData,
        successMsgRes = successMsgRes,
        colorRes = colorRes,
        listener = listener
    )
}

/**
 * In this overload the caller supplies the LifecycleOwner.
 */
fun <T> TextView.setup(
    activity: Activity?,
    lifecycle: LifecycleOwner,
    actionLiveData: ActionLiveData<ActionData<T>>,
    @StringRes successMsgRes: Int? = null,
    @ColorRes colorRes: Int = R.color.color_white,
    listener: ((Result, T?) -> Unit)? = null
) {
    // Arguments are passed by position, so their order must match the parameter order of
    // setupButtonProgress.
    ButtonUtil.setupButtonProgress<T>(this, activity, lifecycle, actionLiveData, successMsgRes, colorRes, listener)
}

/**
 * Same as the first overload, but it also passes newLabelRes on to setupButtonProgress.
 */
fun <T> TextView.setup(
    activity: Activity?,
    actionLiveData: ActionLiveData<ActionData<T>>,
    @StringRes successMsgRes: Int? = null,
    @StringRes newLabelRes: Int? = null,
    @ColorRes colorRes: Int = R.color.color_white,
    listener: ((Result, T?) -> Unit)? = null
) {
    // lifecycle is left to ButtonUtil's default
    ButtonUtil.setupButtonProgress<T>(
        this,
        activity,
        actionLiveData = actionLiveData,
        successMsgRes = successMsgRes,
        newLabelRes = newLabelRes,
        colorRes = colorRes,
        listener = listener
    )
}
