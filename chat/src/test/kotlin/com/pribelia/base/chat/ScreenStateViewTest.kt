/*
 * Robolectric tests for the screen-state layout and the binding adapters that show or hide views
 * and text for each ScreenState. The first test drives the generated binding through a helper that
 * sets stateObj and flushes pending bindings before it reads visibilities. The second calls the
 * setText binding adapter directly on a plain TextView to check messages, the default text for
 * each state, and click debouncing.
 */
package com.pribelia.base.chat

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.pribelia.base.chat.android_utils.StringUtils
import com.pribelia.base.chat.binding.setText
import com.pribelia.base.chat.binding.setVisibleOrInvisible
import com.pribelia.base.chat.binding.visibleOrGone
import com.pribelia.base.chat.binding.visibleOrInvisible
import com.pribelia.base.chat.databinding.LayoutScreenStateBinding
import com.pribelia.base.chat.model.ScreenStateObj
import com.pribelia.base.chat.type.ScreenState
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ScreenStateViewTest {
    /**
     * The application is given a MaterialComponents theme so that views inflated from it can
     * resolve theme attributes.
     */
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light) }

    /**
     * Wraps the state and optional message in a ScreenStateObj and passes no click listener.
     */
    private fun TextView.show(state: ScreenState, message: Any? = null) = setText<Unit>(ScreenStateObj(state, message), null)

    @Test
    fun layoutShowsLoadingEmptyAndError() {
        val binding = LayoutScreenStateBinding.inflate(LayoutInflater.from(context))
        val inner = binding.tvEmpty.parent as View
        fun shown(state: ScreenState?): List<Int> {
            binding.stateObj = state?.let { ScreenStateObj(it) }
            // executePendingBindings applies the new stateObj right away; without it, the
            // visibilities read next would still belong to the previous state.
            binding.executePendingBindings()
            return listOf(binding.layoutRoot, binding.progressBar, inner).map { it.visibility }
        }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), shown(ScreenState.LOADING))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), shown(ScreenState.EMPTY))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), shown(ScreenState.ERROR))
        // For DATA and for a null state only the root is checked: the whole layout is gone.
        assertEquals(View.GONE, shown(ScreenState.DATA)[0])
        assertEquals(View.GONE, shown(null)[0])
        inner.setVisibleOrInvisible(true)
        assertTrue(inner.visibleOrInvisible)
        inner.setVisibleOrInvisible(false)
        assertTrue(inner.visibleOrGone)
        assertEquals("Nothing here yet.", StringUtils.getString(R.string.empty_list))
    }

    @Test
    fun screenStateTextShowsMessageOrDefaultAndClicks() {
        val text = TextView(context)
        text.show(ScreenState.ERROR, "Server down")
        assertEquals("Server down", text.text.toString())
        text.show(ScreenState.NO_PERMISSION, R.string.no_permission_error)
        assertEquals("You do not have permission to do this.", text.text.toString())
        text.show(ScreenState.DATA)
        // LOADING hides the text view whatever message it is given.
        text.show(ScreenState.LOADING, "ignored")
        assertEquals(View.GONE, text.visibility)
        text.show(ScreenState.NO_INTERNET, "Offline")
        assertEquals("Offline" to View.VISIBLE, text.text.toString() to text.visibility)
        mapOf(
            ScreenState.EMPTY to R.string.empty_list,
            ScreenState.NOT_FOUND to R.string.not_found,
            ScreenState.EMPTY_FILTER to R.string.empty_filter,
            ScreenState.ERROR to R.string.common_error_unknown,
            ScreenState.NO_INTERNET to R.string.not_have_internet_please_check_your_connection,
            ScreenState.LOGIN_REQUIRED to R.string.login_required
        ).forEach { (state, res) ->
            text.show(ScreenState.DATA)
            // With no message, each state falls back to its default string resource; showing DATA
            // first makes every state start from the same previous state.
            text.show(state)
            assertEquals(context.getString(res) to View.VISIBLE, text.text.toString() to text.visibility)
        }
        var clicks = 0
        text.setText<Unit>(null, { clicks++ })
        // Two quick clicks count once; after 500 ms of looper time a third click counts again, so
        // clicks ends at 2.
        text.performClick()
        text.performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        text.performClick()
        assertEquals(2, clicks)
    }
}
