/*
 * Tests the Button.setup extension that binds a button to an ActionLiveData. A DOING value
 * replaces the label and sets FLAG_NOT_TOUCHABLE on the window. A later SUCCESS or ERROR restores
 * a label, clears the flag and passes the result to the listener. Each value is delivered by
 * idling the main looper after it is assigned.
 */
package com.pribelia.base.chat.util

import android.os.Looper
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.pribelia.base.chat.R
import com.pribelia.base.chat.base.ActionData
import com.pribelia.base.chat.base.ActionLiveData
import com.pribelia.base.chat.type.Result
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ButtonProgressTest {
    /**
     * The MaterialComponents theme is set before setup() so the activity is created with it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
    }.setup().get()
    private val button = Button(activity).apply { text = "Send" }
    private val action = ActionLiveData<ActionData<String>>()
    private val results = mutableListOf<Pair<Result, String?>>()

    init {
        activity.setContentView(button)
    }

    /**
     * True while the window has FLAG_NOT_TOUCHABLE set, meaning the screen takes no touches.
     */
    private fun locked() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0

    /**
     * idleFor moves the looper clock forward and runs any delayed posts that fall due within
     * millis.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)

    private fun send(data: ActionData<String>) {
        action.value = data
        idle()
    }

    private fun startDoing() {
        send(ActionData.DOING())
        assertNotEquals("Send", button.text.toString())
        assertTrue(locked())
    }

    @Test
    fun doingShowsProgressAndLocksUntilSuccess() {
        button.setup(activity, action) { result, data -> results += result to data }
        startDoing()
        send(ActionData.SUCCESS("ok"))
        assertEquals("Send", button.text.toString())
        assertFalse(locked())
        assertEquals(listOf(Result.DOING to null, Result.SUCCESS to "ok"), results)
    }

    @Test
    fun successMessageShowsCheckThenRunsListenerLater() {
        // With a success message, the label becomes the message plus one check ImageSpan, and the
        // listener has only seen DOING. 500 ms later the original label returns and SUCCESS is
        // delivered.
        button.setup(activity, activity, action, R.string.validate_valid) { result, data -> results += result to data }
        startDoing()
        send(ActionData.SUCCESS("ok"))
        assertTrue(button.text.startsWith("Valid"))
        assertEquals(1, (button.text as Spanned).getSpans(0, button.text.length, ImageSpan::class.java).size)
        assertFalse(locked())
        assertEquals(1, results.size)
        idle(500)
        assertEquals("Send", button.text.toString())
        assertEquals(Result.SUCCESS to "ok", results[1])
    }

    @Test
    fun newLabelIsRestoredAndMessageToasted() {
        // After the error, the label shows the newLabelRes string rather than "Send", the error
        // text is toasted, and the listener gets FAIL with null data.
        button.setup(activity, action, newLabelRes = R.string.empty_list) { result, data -> results += result to data }
        startDoing()
        send(ActionData.ERROR("nope"))
        assertEquals("Nothing here yet.", button.text.toString())
        assertEquals("nope", ShadowToast.getTextOfLatestToast())
        assertFalse(locked())
        assertEquals(Result.FAIL to null, results[1])
    }
}
