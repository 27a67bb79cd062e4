/*
 * Exercises small view helpers on real Robolectric views. The helpers are a view holder that acts
 * as a lifecycle owner, spans that make parts of a TextView clickable or coloured, and extensions
 * for the toolbar, the progress drawable, fade-in and text trimming. clickables reads back the
 * MyClickableSpan objects that ViewUtil leaves in a TextView, keyed by the text each one covers,
 * so a test can click them as a tap would.
 */
package com.pribelia.base.chat.util

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.pribelia.base.chat.R
import com.pribelia.base.chat.databinding.LayoutScreenStateBinding
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ViewHelpersTest {
    /**
     * Material components such as AppBarLayout and CollapsingToolbarLayout check the theme when
     * they are created, so the application context gets a Material theme first.
     */
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light) }

    /**
     * Sorting by start position keeps the map in text order, and the key-order check for terms
     * then privacy depends on that.
     */
    private fun clickables(view: TextView) = (view.text as Spanned).let { text ->
        text.getSpans(0, text.length, MyClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
            .associateBy { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
    }

    @Test
    fun viewHolderDeliversLiveDataWhileAttachedAndAgainAfterReattach() {
        val holder = DataBindingViewHolder<String>(LayoutScreenStateBinding.inflate(LayoutInflater.from(context)))
        val values = mutableListOf<String>()
        val live = MutableLiveData("a")
        // Nothing is delivered yet, because the holder's lifecycle has not started before
        // onAttached.
        live.observe(holder) { values += it }
        assertTrue(values.isEmpty())
        holder.onAttached()
        assertEquals(Lifecycle.State.STARTED, holder.lifecycle.currentState)
        live.value = "b"
        holder.onDetached()
        live.value = "c"
        // "c" was set while the holder was detached, so it is held back, not lost.
        assertEquals(listOf("a", "b"), values)
        holder.onAttached()
        live.value = "d"
        // On reattach, LiveData delivers the value it missed, "c", before the new "d".
        assertEquals(listOf("a", "b", "c", "d"), values)
    }

    @Test
    fun textClickableMakesPartsClickable() {
        val view = TextView(context)
        var clicks = ""
        ViewUtil.setTextClickable(view, R.string.abc_shareactionprovider_share_with_application, R.string.abc_shareactionprovider_share_with) { clicks += "1" }
        clickables(view).getValue("Share with").onClick(view)
        assertTrue(view.movementMethod is LinkMovementMethod)
        ViewUtil.setTextClickable(view, "Read terms and privacy", "terms", "privacy", { clicks += "a" }, { clicks += "b" })
        clickables(view).forEach { it.value.onClick(view) }
        assertEquals(listOf("terms", "privacy"), clickables(view).keys.toList())
        assertEquals("1ab", clicks)
        // The text does not contain privacy and both callbacks are null, and the text is expected
        // to be shown unchanged.
        ViewUtil.setTextClickable(view, "Read terms", "terms", "privacy", null, null)
        assertEquals("Read terms", view.text.toString())
        // The clickable string does not occur in the resolved text, so no span is added.
        ViewUtil.setTextClickable(view, R.string.not_found, R.string.search_menu_title, null)
        assertEquals("Not found.", view.text.toString())
        assertTrue(clickables(view).isEmpty())
    }

    @Test
    fun formatTextValueColoursTheValueAtTheEnd() {
        val view = TextView(context)
        ViewUtil.formatTextValue(view, R.string.mtrl_picker_announce_current_selection, "May 5", R.color.colorPrimaryDark)
        val text = view.text as Spanned
        assertEquals("Current selection: May 5", text.toString())
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        // The value is appended after "Current selection: ", which is 19 characters, so the colour
        // span is expected to start at index 19.
        assertEquals(19 to ContextCompat.getColor(context, R.color.colorPrimaryDark), text.getSpanStart(span) to span.foregroundColor)
    }

    @Test
    fun progressToolbarFadeInAndTrimmedContent() {
        val drawable = ViewUtil.getCircleProgressDrawable(context)
        assertEquals(context.resources.getDimension(R.dimen.dp_1), drawable.strokeWidth)
        assertEquals(context.resources.getDimension(R.dimen.dp_10), drawable.centerRadius)
        val toolbar = CollapsingToolbarLayout(context)
        // Adding the toolbar to an AppBarLayout gives it AppBarLayout.LayoutParams, which hold the
        // scroll flags that disableCollapseToolbar changes.
        AppBarLayout(context).addView(toolbar)
        fun flags(disable: Boolean): Int {
            ViewUtil.disableCollapseToolbar(toolbar, disable)
            return (toolbar.layoutParams as AppBarLayout.LayoutParams).scrollFlags
        }
        assertEquals(0, flags(true))
        assertEquals(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED, flags(false))
        val view = View(context)
        with(Animation()) { view.fadeIn(haltTime = 300) }
        // At 299 ms of the 300 ms delay the view is still invisible. One more millisecond runs the
        // delayed task, which shows the view and starts an alpha animation.
        ShadowLooper.idleMainLooper(299, TimeUnit.MILLISECONDS)
        assertEquals(View.INVISIBLE, view.visibility)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, view.visibility)
        assertTrue(view.animation is AlphaAnimation)
        // Leading and trailing spaces and the newline are removed, and inner spaces are kept.
        assertEquals("hi there", EditText(context).apply { setText("  hi there \n") }.getContent())
    }
}
