/*
 * Tests MentionSpan and the DEditText editor. A mention built without a colour carries a
 * MentionSpan, while one built with a colour resource carries only a ForegroundColorSpan. Drawing
 * reads colours from the global MentionSpanConfig, so the test resets it in finally. The editor
 * test covers backspace inside a mention and where the cursor may rest.
 */
package com.pribelia.base.chat.library.mention

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.pribelia.base.chat.R
import com.pribelia.base.chat.library.mention.common.MentionSpan
import com.pribelia.base.chat.library.mention.common.MentionSpanConfig
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MentionTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun editor() = DEditText(context).apply {
        setText(SpannableStringBuilder("hi ").append(MentionSpan.build("@alex")).append(" x"))
    }

    @Test
    fun spanIsAMentionOnlyWithoutAColourAndDrawsConfiguredColours() {
        val mention = MentionSpan.build("@alex")
        val span = mention.getSpans(0, 5, MentionSpan::class.java).single()
        assertEquals(5, mention.getSpanEnd(span))
        val tinted = MentionSpan.build("@alex", R.color.colorPrimaryDark)
        assertTrue(tinted.getSpans(0, 5, MentionSpan::class.java).isEmpty())
        assertEquals(ContextCompat.getColor(context, R.color.colorPrimaryDark),
            tinted.getSpans(0, 5, ForegroundColorSpan::class.java).single().foregroundColor)
        val paint = TextPaint().apply { isUnderlineText = true }
        try {
            // After red is set as the text colour, the draw state has red text, a transparent
            // background and no underline, even though the paint started underlined.
            MentionSpanConfig.initColor(Color.RED, null, null, null)
            span.updateDrawState(paint)
            assertEquals(Color.RED to Color.TRANSPARENT, paint.color to paint.bgColor)
            assertFalse(paint.isUnderlineText)
        } finally {
            // Puts a fixed colour back into the shared config so later tests do not see red.
            MentionSpanConfig.initColor(Color.parseColor("#00a0dc"), null, null, null)
        }
    }

    @Test
    fun editorCollapsesMentionOnBackspaceAndKeepsCursorOut() {
        val edit = editor()
        // With the cursor at the end of the mention, deleting its last character removes "alex" as
        // well and leaves "hi @ x". The cursor moves to 4 and no MentionSpan remains.
        edit.setSelection(8)
        edit.text!!.delete(7, 8)
        assertEquals("hi @ x", edit.text.toString())
        assertEquals(4, edit.selectionStart)
        assertTrue(edit.text!!.getSpans(0, 6, MentionSpan::class.java).isEmpty())
        val other = editor()
        // Index 3, just before the mention, is allowed. Indexes 4 and 6, inside it, are pushed to
        // 8, its end.
        other.setSelection(3)
        assertEquals(3, other.selectionStart)
        other.setSelection(4)
        assertEquals(8, other.selectionStart)
        other.setSelection(6)
        assertEquals(8, other.selectionStart)
    }
}
