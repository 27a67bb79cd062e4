/*
 * Holds process-wide, mutable mention colors as ARGB ints, with defaults that initColor can
 * override.
 */
package com.pribelia.base.chat.library.mention.common

import android.graphics.Color
import androidx.annotation.ColorInt

object MentionSpanConfig {
    /**
     * Read by MentionSpan.updateDrawState for clickable mention text.
     */
    @ColorInt
    var NORMAL_TEXT_COLOR = Color.parseColor("#00a0dc");

    @ColorInt
    var NORMAL_TEXT_BACKGROUND_COLOR = Color.TRANSPARENT;

    @ColorInt
    var SELECTED_TEXT_COLOR = Color.WHITE;

    @ColorInt
    var SELECTED_TEXT_BACKGROUND_COLOR = Color.parseColor("#0077b5");

    /**
     * Each null argument leaves its current color untouched, so callers can override any subset;
     * for example, passing only normalTextColor changes just NORMAL_TEXT_COLOR.
     */
    fun initColor(
        normalTextColor: Int?,
        normalTextBackgroundColor: Int?,
        selectTextColor: Int?,
        selectTextBackgroundColor: Int?,
    ) {
        if (normalTextColor != null) {
            NORMAL_TEXT_COLOR = normalTextColor
        }
        if (normalTextBackgroundColor != null) {
            NORMAL_TEXT_BACKGROUND_COLOR = normalTextBackgroundColor
        }
        if (selectTextColor != null) {
            SELECTED_TEXT_COLOR = selectTextColor
        }
        if (selectTextBackgroundColor != null) {
            SELECTED_TEXT_BACKGROUND_COLOR = selectTextBackgroundColor
        }
    }
}
