/*
 * Supplies ViewPager2 pages from two parallel lists filled together by add. A fragment and its
 * title share an index, so getTitle(i) names the page createFragment(i) returns. The page count
 * comes from the fragment list.
 */
package com.pribelia.base.chat.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

open class FragmentStateAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : androidx.viewpager2.adapter.FragmentStateAdapter(fragmentManager, lifecycle) {

    private val titles: MutableList<CharSequence> = mutableListOf()

    private val fragments: MutableList<Fragment> = mutableListOf()

    /**
     * Appends to both lists in the same call, which keeps the indexes of fragments and titles
     * aligned.
     */
    fun add(fragment: Fragment, title: CharSequence) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance each time instead of creating a new fragment.
        return fragments[position]
    }

    fun getTitle(position: Int): CharSequence {
        return titles[position]
    }
}
