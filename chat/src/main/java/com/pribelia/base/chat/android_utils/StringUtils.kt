/*
 * Text helpers: resource lookups that fall back to the numeric id instead of throwing, whitespace
 * checks, a bold sender prefix, HTML-to-plain conversion and escaping of backslashes and quotes.
 * Resource lookups use the application registered with Utils, so Utils.init must run first, as
 * BaseApplication does.
 */
package com.pribelia.base.chat.android_utils

import android.content.res.Resources.NotFoundException
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils
import java.util.IllegalFormatException

object StringUtils {
    private fun format(str: String?, arg: Array<out Any?>): String? {
        var string = str
        if (string != null) {
            // Formatting is skipped when there are no args, so a literal % stays untouched; on a
            // bad pattern the stack trace is printed and the unformatted string is returned.
            if (arg.isNotEmpty()) {
                try {
                    string = String.format(string, *arg)
                } catch (e: IllegalFormatException) {
                    e.printStackTrace()
                }
            }
        }
        return string
    }

    fun getString(@StringRes id: Int): String {
        return try {
            val app = Utils.getApp()
            app.resources.getString(id)
        } catch (e: NotFoundException) {
            e.printStackTrace()
            // A missing resource yields the id itself as text, so id 2131 gives "2131".
            id.toString()
        }
    }

    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String {
        return try {
            format(Utils.getApp().resources.getString(id), formatArgs) ?: ""
        } catch (e: NotFoundException) {
            e.printStackTrace()
            id.toString()
        }
    }

    fun isSpace(s: String?): Boolean {
        if (s == null) {
            return true
        }
        val len = s.length
        // Null, empty and all-whitespace strings all count as space; the first non-whitespace
        // character ends the scan with false.
        for (i in 0 until len) {
            if (!Character.isWhitespace(s[i])) {
                return false
            }
        }
        return true
    }


    fun spanText(senderName: String, content: String): Spannable {
        val spannable = SpannableString("$senderName$content")
        // An empty sender leaves the whole text unstyled; otherwise only the sender prefix is
        // bold.
        if (senderName.isNotEmpty())
            spannable.setSpan(
                StyleSpan(Typeface.BOLD), // Span to set
                0, // Start
                senderName.length, // End
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE // Span parameters
            )
        return spannable
    }

    @Suppress("DEPRECATION")
    fun fromHtmlText(code: String): String {
        // API 24 and later need the mode flag, while older versions only offer the one-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(code, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(code).toString()
        }
    }

    fun handleSpecialChar(text: String?, isTextType: Boolean = false): String? {
        if (text == null) return null
        // A blank input returns an empty string before any escaping.
        if (text.isBlank()) return ""
        // Backslashes are escaped first so the backslashes added for quotes, CR and LF are not
        // doubled again; trim runs last, so a trailing newline is already two visible characters
        // and survives, and "a\n" becomes "a\\n".
        return if (isTextType) {
            text
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .trim()
        } else {
            text
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .trim()
        }
    }
}
