/*
 * Robolectric tests for the base dialog and bottom-sheet fragments, shown inside a themed
 * AppCompatActivity. Small subclasses pass the screen-state layout and a height mode through
 * setLayoutHeight. The tests read the window or the BottomSheetBehavior to check sizes, peek
 * height, dragging and background. They also cover snackbars, the LiveData observing helpers and
 * the timed custom error label.
 */
package com.pribelia.base.chat.base

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pribelia.base.chat.BR
import com.pribelia.base.chat.R
import com.pribelia.base.chat.databinding.LayoutScreenStateBinding
import com.pribelia.base.chat.livedata.EventLiveData
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogTest {
    class Dialog(private val mode: Int) :
        BaseDialogFragment<BaseViewModel, LayoutScreenStateBinding>(R.layout.layout_screen_state, BaseViewModel::class.java) {
        override fun setViewModel() = BR._all
        override fun setLayoutHeight() = mode
        override fun initViews() {}
        override fun initData() {}
        override fun setupTheme() {}
    }

    class Sheet(private val mode: Int) :
        BaseDialogBottomFragment<LayoutScreenStateBinding, BaseViewModel>(R.layout.layout_screen_state, BaseViewModel::class.java) {
        override fun setViewModel() = BR._all
        override fun setLayoutHeight() = mode
        override fun initViews() {}
        override fun initData() {}
        override fun setupTheme() {}
    }

    private val screen: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        // The theme is set on the activity before setup creates it, since snackbars and bottom
        // sheets need a MaterialComponents theme.
        it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
    }.setup().get()

    /**
     * Searches the view tree depth-first for a TextView that shows exactly the given text.
     */
    private fun View.hasText(text: String): Boolean = this is TextView && this.text.toString() == text ||
        this is ViewGroup && (0 until childCount).any { getChildAt(it).hasText(text) }

    /**
     * showNow commits at once, so the dialog and its window exist when it returns.
     */
    private fun dialog(mode: Int) = Dialog(mode).apply { showNow(screen.supportFragmentManager, null) }

    private fun sheet(mode: Int, draggable: Boolean = true) = Sheet(mode).apply {
        // allowDraggable is set before the sheet is shown, and the looper is then idled so that
        // work posted during setup runs.
        allowDraggable = draggable
        showNow(screen.supportFragmentManager, null)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun dialogSizesWindowBindsViewModelAndObserves() {
        fun size(mode: Int) = dialog(mode).requireDialog().window!!.attributes.let { it.width to it.height }
        val res = screen.resources
        // Mode 1 gives a fixed 300 by 160 dp window; mode 2 gives half the screen each way and
        // mode 4 the full screen.
        assertEquals(res.getDimensionPixelSize(R.dimen.dp_300) to res.getDimensionPixelSize(R.dimen.dp_160), size(1))
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        assertEquals(width / 2 to height / 2, size(2))
        assertEquals(width to height, size(4))
        val dialog = dialog(1)
        // The dialog's view model is the instance scoped to the activity, shared with the host
        // screen.
        assertSame(ViewModelProvider(screen)[BaseViewModel::class.java], dialog.viewModel)
        dialog.showSnackBar(R.string.not_found, R.string.login_required) {}
        // A second of looper time lets a snackbar left from an earlier test animate out first
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val decor = dialog.requireDialog().window!!.decorView
        assertTrue(decor.hasText("Not found.") && decor.hasText("Please log in to continue."))
        val values = mutableListOf<Any>()
        val live = MutableLiveData(1)
        val events = MutableLiveData(EventLiveData("once"))
        with(dialog) {
            live.observe { values += it }
            // The same event is observed twice through observeOnce, yet "once" is added a single
            // time.
            events.observeOnce { values += it }
            events.observeOnce { values += it }
        }
        live.value = 2
        // Observing a value that is already set delivers it at once, and the later value 2
        // follows.
        assertEquals(listOf(1, "once", 2), values)
    }

    @Test
    fun sheetPeeksRoundsShowsSnackBarAndCustomErrorForThreeSeconds() {
        val bottomSheet = sheet(1).requireView().parent as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Mode 1 peeks at half the screen height and is draggable by default.
        assertEquals(ScreenUtils.getScreenHeight() / 2, behavior.peekHeight)
        assertTrue(behavior.isDraggable)
        val rounded = ContextCompat.getDrawable(screen, R.drawable.bg_bottom_sheet_radius) as GradientDrawable
        assertArrayEquals(rounded.cornerRadii, (bottomSheet.background as GradientDrawable).cornerRadii, 0f)
        val fixed = BottomSheetBehavior.from(sheet(2, draggable = false).requireView().parent as View)
        // Mode 2 peeks at the screen height divided by 1.3, truncated to an int.
        assertEquals((ScreenUtils.getScreenHeight() / 1.3).toInt(), fixed.peekHeight)
        assertFalse(fixed.isDraggable)
        val sheet = sheet(2)
        sheet.showSnackBar("Saved")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(screen.window.decorView.hasText("Saved"))
        val label = AppCompatTextView(screen)
        sheet.showCustomError(label, "Oops")
        // A second error sent while the first is showing is ignored.
        sheet.showCustomError(label, "Again")
        assertEquals("Oops", label.text.toString())
        assertEquals(View.VISIBLE, label.visibility)
        val start = System.nanoTime()
        // Waits up to 6 s of real time, idling the looper, for the label to hide; the 2.5 s lower
        // bound leaves some slack below three seconds.
        while (label.visibility != View.GONE && System.nanoTime() - start < 6e9) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(View.GONE, label.visibility)
        assertTrue(System.nanoTime() - start > 2.5e9)
        // Once hidden, the label accepts a new error.
        sheet.showCustomError(label, "Again")
        assertEquals("Again", label.text.toString())
    }
}
