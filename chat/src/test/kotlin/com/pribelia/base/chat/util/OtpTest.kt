/*
 * Tests OtpUtil.setup on three edit boxes placed in a live activity, so focus changes take effect.
 * The first digit moves focus forward, a second character appended to a box leaves only that
 * character, and clearing the last box moves focus back. The callback list records which box
 * changed for each edit.
 */
package com.pribelia.base.chat.util

import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OtpTest {
    @Test
    fun focusMovesForwardAndBackAndBoxesKeepOneCharacter() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()
        val boxes = Array<EditText>(3) { AppCompatEditText(activity) }
        activity.setContentView(LinearLayout(activity).apply { boxes.forEach(::addView) })
        val changed = mutableListOf<EditText>()
        OtpUtil.setup(boxes) { changed += it }
        boxes[0].requestFocus()
        boxes[0].setText("1")
        assertTrue(boxes[1].isFocused)
        boxes[1].append("2")
        assertTrue(boxes[2].isFocused)
        boxes[1].append("3")
        assertEquals("3", boxes[1].text.toString())
        boxes[0].requestFocus()
        boxes[0].setText("4")
        assertTrue(boxes[0].isFocused)
        boxes[2].setText("5")
        boxes[2].setText("")
        assertTrue(boxes[1].isFocused)
        // Box indexes in edit order: "1" into 0, "2" into 1, "3" into 1, "4" into 0, then "5" and
        // the clear both into 2.
        assertEquals(listOf(0, 1, 1, 0, 2, 2), changed.map { boxes.indexOf(it) })
    }
}
