/*
 * Creates mention text and the clickable span that styles it. build wraps the whole input in one
 * span: a ForegroundColorSpan from getThemeColor when a color is given, and otherwise a
 * MentionSpan whose drawing comes from MentionSpanConfig.
 */
package com.pribelia.base.chat.library.mention.common

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import com.pribelia.base.chat.util.getThemeColor

class MentionSpan(private val input: String) : ClickableSpan() {
    companion object {
        fun build(input: String, color: Int? = null): SpannableString {
            return SpannableString(input).apply {
                if (color != null)
                    setSpan(ForegroundColorSpan(getThemeColor(color)), 0, input.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                else
                    setSpan(MentionSpan(input), 0, input.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    override fun onClick(view: View) {
        Log.e("test", input)
    }

    /**
     * Colors are read from MentionSpanConfig on each redraw, so later initColor calls also affect
     * spans already placed.
     */
    override fun updateDrawState(tp: TextPaint) {
        tp.color = MentionSpanConfig.NORMAL_TEXT_COLOR
        tp.bgColor = MentionSpanConfig.NORMAL_TEXT_BACKGROUND_COLOR
        tp.isUnderlineText = false
    }
}
