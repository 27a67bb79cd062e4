/*
 * Puts one OtpTextWatcher on each box, in order. Every watcher shares the array so it can reach
 * its neighbours by index.
 */
package com.pribelia.base.chat.util

import android.widget.EditText

class OtpUtil {
    companion object {
        fun setup(ets: Array<EditText>, onChange: ((otpView: EditText) -> Unit)?) {
            ets.forEachIndexed { index, editText ->
                editText.addTextChangedListener(OtpTextWatcher(onChange, editText, index, ets))
            }

        }
    }
}
