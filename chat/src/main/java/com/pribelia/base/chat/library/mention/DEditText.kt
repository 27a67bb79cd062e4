/*
 * Edit text that treats ClickableSpan ranges as whole mentions and forwards text changes to one
 * external watcher. An internal watcher, registered by every constructor, first records in
 * beforeTextChanged whether a single-character deletion lands inside a mention. Then in
 * onTextChanged it collapses that mention to a bare "@" and puts the cursor after it. The
 * _blockCompletion flag silences the watcher and the external callbacks while that rewrite edits
 * the text itself. Separately, onSelectionChanged pushes a collapsed cursor out of a mention's
 * interior to its end.
 */
package com.pribelia.base.chat.library.mention

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatEditText

class DEditText : AppCompatEditText {
    /**
     * Span and bounds captured before a deletion; the next onTextChanged uses them and clears
     * them.
     */
    class RemoveMention(
        val clickableSpan: ClickableSpan,
        val start: Int,
        val end: Int
    )

    /**
     * True only while onTextChanged rewrites the text itself, so the nested watcher callbacks
     * return early instead of recursing.
     */
    private var _blockCompletion = false
    private var _removeMention: RemoveMention? = null
    private var externalTextWatcher: TextWatcher? = null
    /**
     * Holds a single watcher, so calling this again replaces the previous one rather than adding
     * another.
     */
    fun addExternalTextChangedListener(externalTextWatcher: TextWatcher) {
        this.externalTextWatcher = externalTextWatcher
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (_blockCompletion)
                    return
                externalTextWatcher?.afterTextChanged(editable)
            }

            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
                if (_blockCompletion)
                    return
                markMentionToRemove(count, after)
                externalTextWatcher?.beforeTextChanged(text, start, count, after)
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (_blockCompletion) {
                    return
                } else if (_removeMention != null) {
                    // Deleting into a mention collapses the whole mention back to a bare "@"
                    _blockCompletion = true
                    text?.let { editable ->
                        editable.removeSpan(_removeMention!!.clickableSpan)
                        // Worked case: "@John" spans 0..5, and a backspace at 5 leaves "@Joh";
                        // replacing 0..4 gives "@", with the cursor then set to 1.
                        text = editable.replace(_removeMention!!.start, _removeMention!!.end - 1, "@")
                        setSelection(_removeMention!!.start + 1)
                        // Zeros are passed because this change no longer matches a single
                        // start/before/count range.
                        externalTextWatcher?.onTextChanged(text, 0, 0, 0)
                    }
                    _removeMention = null
                    _blockCompletion = false
                } else {
                    externalTextWatcher?.onTextChanged(charSequence, start, before, count)
                }
            }
        })
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (selStart == selEnd) {
            val editable = text ?: return
            var offset = selStart
            // Keep the cursor from landing inside a mention span
            editable.getSpans(offset, offset, ClickableSpan::class.java)?.firstOrNull()?.let { clickable ->
                val start = editable.getSpanStart(clickable)
                val end = editable.getSpanEnd(clickable)
                // The cursor may rest before the first character or at the end. For a span 0..5,
                // cursor 3 moves to 5, while 0 and 5 stay.
                if ((start + 1) <= offset && offset < end) {
                    offset = end
                    setSelection(offset)
                }
            }
        }
        super.onSelectionChanged(selStart, selEnd)
    }

    private fun markMentionToRemove(
        count: Int,
        after: Int
    ) {
        // Net removal of exactly one character, as with a backspace.
        if (count - after == 1) {
            val editable = text ?: return
            val cursor = selectionStart
            editable.getSpans(cursor - 1, cursor - 1, ClickableSpan::class.java)?.firstOrNull()?.let { clickable ->
                val start = editable.getSpanStart(clickable)
                val end = editable.getSpanEnd(clickable)
                // The character before the cursor must be inside the span but not its first one,
                // so deleting the "@" alone (cursor 1 of a span 0..5) is not marked.
                if (start + 1 <= cursor - 1 && cursor - 1 < end) {
                    _removeMention = RemoveMention(clickable, start, end)
                }
            }
        }
    }
}
