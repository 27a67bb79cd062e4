/*
 * Static view helpers: they build a tinted circular progress drawable, make one or two substrings
 * of a TextView's text clickable, colour a value inside a formatted label, and turn a collapsing
 * toolbar's scrolling on or off. The clickable-text helpers first show the plain text. They
 * replace it with the spanned version and install LinkMovementMethod only once the target
 * substring is found. The resource-based two-link overload resolves its strings and delegates to
 * the String overload.
 */
package com.pribelia.base.chat.util

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.pribelia.base.chat.R

class ViewUtil {
    companion object {
        /**
         * The default stroke and radius come from the dp_1 and dp_10 dimensions, and
         * getDimensionPixelOffset rounds both to whole pixels before they are converted to Float.
         */
        @JvmStatic
        fun getCircleProgressDrawable(
            context: Context,
            strokeWidthValue: Float = context.resources.getDimensionPixelOffset(R.dimen.dp_1).toFloat(),
            centerRadiusValue: Float = context.resources.getDimensionPixelOffset(R.dimen.dp_10).toFloat(),
            @ColorRes color: Int = R.color.colorPrimaryDark
        ): CircularProgressDrawable {
            val circularProgressDrawable = CircularProgressDrawable(context)
            with(circularProgressDrawable) {
                strokeWidth = strokeWidthValue
                centerRadius = centerRadiusValue
                // SRC_IN keeps the arc's shape but paints it in the colour that getThemeColor
                // returns for the given resource.
                colorFilter = PorterDuffColorFilter(getThemeColor(color), PorterDuff.Mode.SRC_IN)
            }

            // The drawable is returned unstarted, so the caller must call start() to animate it.
            return circularProgressDrawable
        }

        @JvmStatic
        fun setTextClickable(
            view: TextView,
            @StringRes textRes: Int,
            @StringRes clickableTextRes: Int,
            callback: (() -> Unit)?
        ) {
            val clickableText = view.context.getString(clickableTextRes)
            val ss = SpannableString(view.context.getString(textRes))
            // The plain text is assigned first, so the view shows it even when clickableText does
            // not occur in it.
            view.text = ss
            // Only the first occurrence is linked. For example, in "Accept Terms and Terms" with
            // "Terms", the span covers indices 7 to 12, with 12 excluded.
            val indexStartTerms = ss.indexOf(clickableText)
            // indexOf returns -1 when the substring is absent, and then no span or movement method
            // is set.
            if (indexStartTerms >= 0 && (indexStartTerms + clickableText.length) <= ss.length) {
                ss.setSpan(object : MyClickableSpan() {
                    override fun onClick(view: View) {
                        callback?.invoke()
                    }
                }, indexStartTerms, indexStartTerms + clickableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // The text is assigned again so the view picks up the span added after the first
                // assignment.
                view.text = ss
                // Without LinkMovementMethod, taps would not reach the ClickableSpan.
                view.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        @JvmStatic
        fun setTextClickable(
            view: TextView,
            @StringRes textRes: Int,
            @StringRes clickableTextRes: Int,
            @StringRes clickableTextRes2: Int,
            callback: (() -> Unit)?,
            callback2: (() -> Unit)?
        ) {
            // The three string resources are resolved here and the work is passed to the String
            // overload below.
            setTextClickable(
                view,
                view.context.getString(textRes),
                view.context.getString(clickableTextRes),
                view.context.getString(clickableTextRes2),
                callback,
                callback2
            )
        }

        /**
         * Both clickable parts are looked up by their first occurrence; the text is shown even when
         * either is missing.
         */
        @JvmStatic
        fun setTextClickable(
            view: TextView,
            text: String,
            clickableText: String,
            clickableText2: String,
            callback: (() -> Unit)?,
            callback2: (() -> Unit)?
        ) {
            val ss = SpannableStringBuilder(text)
            // The length is read once, and both bounds checks use it.
            val length = ss.length
            view.text = ss

            val indexStartTerms = ss.indexOf(clickableText)
            if (indexStartTerms >= 0 && indexStartTerms + clickableText.length <= length) {
                ss.setSpan(object : MyClickableSpan() {
                    override fun onClick(view: View) {
                        callback?.invoke()
                    }
                }, indexStartTerms, indexStartTerms + clickableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // The second part is searched only inside the first part's branch, so when the
                // first part is missing the second gets no span either.
                val indexStartTerms2 = ss.indexOf(clickableText2)
                if (indexStartTerms2 >= 0 && indexStartTerms2 + clickableText2.length <= length) {
                    ss.setSpan(object : MyClickableSpan() {
                        override fun onClick(view: View) {
                            callback2?.invoke()
                        }
                    }, indexStartTerms2, indexStartTerms2 + clickableText2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // Set again with both spans; the movement method only when both parts are found.
                    view.text = ss
                    view.movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }

        @JvmStatic
        fun formatTextValue(view: TextView, @StringRes labelRes: Int, value: String?, @ColorRes colorRes: Int) {
            // A null or empty value fills the label's format argument with an empty string and
            // adds no colour.
            if (value.isNullOrEmpty()) {
                view.text = view.context.getString(labelRes, "")
            } else {
                val textValue = view.context.getString(labelRes, value)
                val spannable = SpannableString(textValue)
                val color = ContextCompat.getColor(view.context, colorRes)
                // the value is expected at the end of the formatted label
                val startIndex = textValue.length - value.length
                // When the value is longer than the text, startIndex is negative and the view text
                // is left unchanged.
                if (startIndex >= 0) {
                    // The value is coloured from its start to the end of the text. For example,
                    // label "Name: %s" with value "Bob" gives "Name: Bob", where startIndex is 9 −
                    // 3 = 6 and the span covers 6 to 9.
                    spannable.setSpan(ForegroundColorSpan(color), startIndex, textValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // BufferType.SPANNABLE keeps the text as a Spannable inside the view.
                    view.setText(spannable, TextView.BufferType.SPANNABLE)
                }
            }
        }

        @JvmStatic
        fun disableCollapseToolbar(ctlCollapse: CollapsingToolbarLayout, isDisable: Boolean) {
            // This cast needs the layout's parent to be an AppBarLayout; otherwise it throws
            // ClassCastException.
            val params = ctlCollapse.layoutParams as AppBarLayout.LayoutParams
            if (isDisable) {
                // With no scroll flags, the collapsing layout no longer scrolls away with the
                // content.
                params.scrollFlags = 0
            } else {
                // SCROLL with EXIT_UNTIL_COLLAPSED lets the layout scroll until it reaches its
                // minimum height, and then it stays visible.
                params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            }
            // Assigning the params back makes the view request a new layout, so the changed flags
            // take effect.
            ctlCollapse.layoutParams = params
        }
    }
}
