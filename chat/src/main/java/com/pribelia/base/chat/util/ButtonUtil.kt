/*
 * Drives a button from an ActionLiveData stream. While an action runs, the button shows a progress
 * spinner and the screen is locked through ScreenUtil. When the action ends, an optional animated
 * check with a success text is shown, the button text is restored, and DOING, SUCCESS or FAIL is
 * reported to the listener. The first overload restores the label captured at setup. The second
 * uses the string from newLabelRes instead and also shows any message in the action data as a
 * toast.
 */
package com.pribelia.base.chat.util

import android.app.Activity
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.pribelia.base.chat.R
import com.pribelia.base.chat.android_utils.StringUtils
import com.pribelia.base.chat.base.ActionData
import com.pribelia.base.chat.base.ActionLiveData
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showDrawable
import com.github.razir.progressbutton.showProgress
import com.pribelia.base.chat.type.Result
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ButtonUtil {

    companion object {
        /**
         * If lifecycle is omitted, its default casts activity to LifecycleOwner, so activity must
         * then be a non-null LifecycleOwner or the cast throws.
         */
        @JvmStatic
        fun <T> setupButtonProgress(
            button: TextView,
            activity: Activity? = null,
            lifecycle: LifecycleOwner = activity as LifecycleOwner,
            actionLiveData: ActionLiveData<ActionData<T>>,
            @StringRes successMsgRes: Int? = null,
            @ColorRes colorRes: Int = R.color.color_white,
            listener: ((Result, T?) -> Unit)? = null,
        ) {
            // The text is read before any progress is shown, so every later hideProgress call puts
            // back the original label rather than the spinner or success text.
            val label = button.text.toString()

            // Binding to the lifecycle owner ties the library's progress and drawable animations
            // to that owner's lifecycle.
            lifecycle.bindProgressButton(button)
            button.attachTextChangeAnimator()

            // The isDoing and isSuccess blocks run in that order on each emission. An emission
            // with isDoing false and isSuccess true first unlocks the screen and then goes on to
            // the success handling.
            actionLiveData.observe(lifecycle, Observer { actionData ->
                actionData.isDoing?.let { isDoing ->
                    if (isDoing) {
                        listener?.invoke(Result.DOING, actionData.data)

                        button.showProgress {
                            progressColorRes = colorRes
                        }

                        ScreenUtil.lockScreen(activity, true)

                    } else {
                        ScreenUtil.lockScreen(activity, false)

                        // The label is restored here only when no result came with the emission.
                        // When a result did come, the isSuccess block below restores it, so the
                        // check drawable is not cut short.
                        if (actionData.isSuccess == null)
                            button.hideProgress(label)
                    }
                }
                actionData.isSuccess?.let { isSuccess ->
                    if (isSuccess) {
                        if (successMsgRes != null) {
                            val animatedDrawable = ContextCompat.getDrawable(button.context, R.drawable.ic_animated_check)
                            // The check drawable is sized to 40 by 40 pixels before it is placed
                            // on the button.
                            animatedDrawable?.setBounds(0, 0, 40, 40)
                            animatedDrawable?.let { drawable ->
                                button.showDrawable(drawable) {
                                    buttonTextRes =
                                        successMsgRes
                                }
                            }
                            // The 500 ms delay keeps the check and success text visible before the
                            // listener is called and the label comes back. Here the listener runs
                            // before hideProgress.
                            MainScope().launch {
                                delay(500)
                                listener?.invoke(Result.SUCCESS, actionData.data)
                                button.hideProgress(label)
                            }
                        } else {
                            // Without a success message there is no animation, so SUCCESS is
                            // reported and the label is restored at once.
                            listener?.invoke(Result.SUCCESS, actionData.data)
                            button.hideProgress(label)
                        }
                    } else {
                        listener?.invoke(Result.FAIL, actionData.data)
                        button.hideProgress(label)
                    }
                }
            })
        }

        @JvmStatic
        fun <T> setupButtonProgress(
            button: TextView,
            activity: Activity? = null,
            lifecycle: LifecycleOwner = activity as LifecycleOwner,
            actionLiveData: ActionLiveData<ActionData<T>>,
            @StringRes successMsgRes: Int? = null,
            @StringRes newLabelRes: Int? = null,
            @ColorRes colorRes: Int = R.color.color_white,
            listener: ((Result, T?) -> Unit)? = null,
        ) {
            // The new label is resolved once at setup. It stays null when newLabelRes is not
            // given.
            val newLabel: String? = newLabelRes?.let {
                StringUtils.getString(it)
            }

            lifecycle.bindProgressButton(button)
            button.attachTextChangeAnimator()

            actionLiveData.observe(lifecycle, Observer { actionData ->
                actionData.isDoing?.let { isDoing ->
                    if (isDoing) {
                        listener?.invoke(Result.DOING, actionData.data)
                        button.showProgress {
                            progressColorRes = colorRes
                        }
                        ScreenUtil.lockScreen(activity, true)
                    } else {
                        ScreenUtil.lockScreen(activity, false)

                        // As in the first overload, the label is restored here only for an
                        // emission without a result.
                        if (actionData.isSuccess == null)
                            button.hideProgress(newLabel)
                    }
                }
                // Any message is toasted on every emission that carries one, whatever the success
                // state.
                actionData.message?.let { msg ->
                    Toast.makeText(button.context, msg, Toast.LENGTH_LONG).show()
                }
                actionData.isSuccess?.let { isSuccess ->
                    if (isSuccess) {
                        if (successMsgRes != null) {
                            val animatedDrawable = ContextCompat.getDrawable(button.context, R.drawable.ic_animated_check)
                            animatedDrawable?.setBounds(0, 0, 40, 40)
                            animatedDrawable?.let { drawable ->
                                button.showDrawable(drawable) {
                                    buttonTextRes = successMsgRes
                                }
                            }
                            // This overload restores the button first and then calls the listener,
                            // so the listener sees the button already showing newLabel.
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(500)
                                button.hideProgress(newLabel)
                                listener?.invoke(Result.SUCCESS, actionData.data)
                            }
                        } else {
                            button.hideProgress(newLabel)
                            listener?.invoke(Result.SUCCESS, actionData.data)
                        }
                    } else {
                        // On failure the label is restored before FAIL is reported.
                        button.hideProgress(newLabel)
                        listener?.invoke(Result.FAIL, actionData.data)
                    }
                }
            })
        }
    }

}
