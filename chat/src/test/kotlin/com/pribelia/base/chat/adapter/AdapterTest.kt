/*
 * Robolectric tests for the base RecyclerView and ViewPager2 adapters, run through small
 * subclasses that inflate the screen-state layout and write each item into tvEmpty. Plain adapters
 * must send immediate, position-exact notifications. Diffing adapters must apply updates on the
 * main looper after DiffUtil runs, multi-type adapters must report each row's view type, and the
 * fragment adapter must give titles and the fragment it was handed. Helpers lay out a real
 * RecyclerView and log data-observer callbacks as short strings.
 */
package com.pribelia.base.chat.adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pribelia.base.chat.R
import com.pribelia.base.chat.awaitMain
import com.pribelia.base.chat.databinding.LayoutScreenStateBinding
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

private typealias Binding = LayoutScreenStateBinding
private typealias Row = BaseViewHolder<Binding>
/**
 * Click matches the optional item-click callback, which takes the item, the view and the position.
 */
private typealias Click = ((String, View, Int) -> Unit)?

private object SameText : DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(old: String, new: String) = old == new
    override fun areContentsTheSame(old: String, new: String) = old == new
}

private class Rows(click: Click = null) : BaseSimpleAdapter<String, Binding>(click) {
    override fun getLayout() = R.layout.layout_screen_state
    override fun bind(item: String, holder: Row, position: Int) { holder.binding.tvEmpty.text = item }
}

private class ListRows(click: Click = null) : BaseListSimpleAdapter<String, Binding>(click, SameText) {
    override fun getLayout() = R.layout.layout_screen_state
    override fun bind(item: String, holder: Row, position: Int) { holder.binding.tvEmpty.text = item }
}

private class Types : BaseMultiTypeSimpleAdapter<String, Binding>() {
    /**
     * The view type is the item's length, so "bb" at position 1 reports type 2.
     */
    override fun bindMultiType(position: Int) = data[position].length
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(inflateView(parent, R.layout.layout_screen_state) as Binding)
    override fun onBindViewHolder(holder: Row, position: Int) {}
}

private class ListTypes : BaseMultiTypeListSimpleAdapter<String, Binding>(null, SameText) {
    override fun bindMultiType(position: Int) = getItem(position)!!.length
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(inflateView(parent, R.layout.layout_screen_state) as Binding)
    override fun onBindViewHolder(holder: Row, position: Int) {}
}

@RunWith(RobolectricTestRunner::class)
class AdapterTest {
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light) }

    private fun recycler(adapter: RecyclerView.Adapter<*>) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        // Measuring and laying out at 320 by 470 pixels makes the RecyclerView create and bind
        // view holders, which findViewHolderForAdapterPosition needs.
        measure(0, 0)
        layout(0, 0, 320, 470)
    }

    /**
     * Inserts are logged as +start,count, removals as -start,count and a full refresh as changed.
     */
    private fun notifications(adapter: RecyclerView.Adapter<*>) = mutableListOf<String>().also { log ->
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { log += "changed" }
            override fun onItemRangeInserted(start: Int, count: Int) { log += "+$start,$count" }
            override fun onItemRangeRemoved(start: Int, count: Int) { log += "-$start,$count" }
        })
    }

    @Test
    fun rowsAreBoundAndClicksDebounced() {
        val clicks = mutableListOf<String>()
        val click: Click = { item, _, position -> clicks += "$item$position" }
        val items = listOf("a", "b")
        for (adapter in listOf(Rows(click).apply { display(items) }, ListRows(click).apply { display(items) })) {
            val row = recycler(adapter).findViewHolderForAdapterPosition(1) as Row
            assertEquals("b", row.binding.tvEmpty.text.toString())
            row.itemView.performClick()
            // The second immediate click is dropped; 500 ms of looper time later the next click
            // counts, so each adapter records b1 twice and the list holds four.
            row.itemView.performClick()
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            row.itemView.performClick()
        }
        assertEquals(List(4) { "b1" }, clicks)
    }

    @Test
    fun plainAdapterNotifiesEachChangeAtItsPositions() {
        val adapter = Rows()
        val log = notifications(adapter)
        adapter.add(0, "c")
        adapter.addAll(listOf("d", "e"))
        // addNewListMessage inserts at the front: the log shows +0,2 and the list becomes
        // a,b,c,d,e, so f then goes to index 5.
        adapter.addNewListMessage(listOf("a", "b"))
        adapter.add("f")
        // Removing an item that is absent logs nothing.
        adapter.remove("x")
        adapter.remove("c")
        // The log shows e removed at index 3 before b at index 1, so the highest index goes first.
        adapter.removeAll(listOf("b", "e"))
        assertEquals(listOf("a", "d", "f"), adapter.getAll())
        // Index 4 is past the end of the three-item list and throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { adapter.add(4, "x") }
        adapter.clear()
        adapter.clear()
        assertEquals(0, adapter.itemCount)
        assertEquals(listOf("+0,1", "+1,2", "+0,2", "+5,1", "-2,1", "-3,1", "-1,1", "changed"), log)
    }

    @Test
    fun diffingAdapterAppliesAddAndRemoveThroughTheDiffer() {
        val adapter = ListRows()
        val log = notifications(adapter)
        assertNull(adapter.getItem(0))
        adapter.display(listOf("a", "b"))
        adapter.add("c")
        // Diffed updates arrive later on the main thread, so the test waits with awaitMain before
        // each check.
        awaitMain { adapter.itemCount == 3 }
        adapter.remove("a")
        awaitMain { adapter.itemCount == 2 }
        assertEquals("c", adapter.getItem(1))
        adapter.display(listOf("c", "d"))
        awaitMain { adapter.getItem(1) == "d" }
        // The last display over b,c logs the insert of d at 2 before the removal of b at 0.
        assertEquals(listOf("+0,2", "+2,1", "-0,1", "+2,1", "-0,1"), log)
    }

    @Test
    fun multiTypeAdaptersGiveRowsTheirViewType() {
        val items = listOf("a", "bb")
        for (adapter in listOf(Types().apply { display(items) }, ListTypes().apply { display(items) })) {
            assertEquals(2, recycler(adapter).findViewHolderForAdapterPosition(1)!!.itemViewType)
        }
    }

    @Test
    fun pagerShowsFragmentsWithTitles() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val first = Fragment()
        val second = Fragment()
        val adapter = FragmentStateAdapter(activity.supportFragmentManager, activity.lifecycle)
        adapter.add(first, "One")
        adapter.add(second, "Two")
        activity.setContentView(ViewPager2(activity).apply { this.adapter = adapter })
        // The fragments are added before the adapter is attached; 100 ms of looper time lets
        // ViewPager2 create and resume the first page.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertSame(second, adapter.createFragment(1))
        assertEquals("Two", adapter.getTitle(1))
        assertTrue(first.isResumed)
    }
}
