/*
 * Each watcher looks after one box of an OTP row. It moves focus back when its box is emptied and
 * forward when it holds one character. When a box ends up with several characters, it keeps only
 * the newly entered one. onChange runs after every edit.
 */
package com.pribelia.base.chat.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class OtpTextWatcher(
    private val onChange: ((otpView: EditText) -> Unit)?,
    private val editText: EditText,
    private val index: Int,
    private val ets: Array<EditText>,
) : TextWatcher {

    var newChar: String? = null
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This records the first inserted character. Typing "7" after "4" gives "7", and pasting
        // "123" into an empty box gives "1".
        newChar = if (s != null && count >= 1) {
            s[start].toString()
        } else ""
    }

    override fun afterTextChanged(s: Editable?) {
        when (s?.length) {
            null -> {
                if (index > 0)
                    ets[index - 1].requestFocus()
            }
            0 -> {
                if (index > 0)
                    ets[index - 1].requestFocus()
            }
            1 -> {
                // Focus moves forward only when the next box is blank, so filled boxes are not
                // jumped into.
                if (index < ets.size - 1 && ets[index + 1].text.isNullOrBlank()) {
                    ets[index + 1].requestFocus()
                }
            }
            else -> {
                // The watcher detaches itself first because setText would otherwise call it again
                // recursively.
                editText.removeTextChangedListener(this)
                editText.setText(newChar)
                editText.addTextChangedListener(this)
            }
        }

        onChange?.invoke(editText)
    }
}
