/*
 * Supplies the three main ViewPager2 pages from a map of factory lambdas. Page 2 builds a
 * RankFragment from the host activity intent's "billboardId" and "topLabelType" extras, with "1"
 * for a missing one. The extras are read each time the page is created.
 */
package com.ixneren.reader17ksdk.feature.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixneren.reader17ksdk.feature.main.ranks.RankFragment

class MainPageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val tabFragmentsCreators: Map<Int, () -> Fragment> = mapOf(
            0 to bookshelfTabCreator,
            1 to bookshopTabCreator(fragment),
        2 to { RankFragment(fragment.requireActivity().intent.getStringExtra("billboardId") ?: "1",fragment.requireActivity().intent.getStringExtra("topLabelType") ?: "1") },
    )

    override fun getItemCount(): Int = tabFragmentsCreators.size

    /**
     * Any position outside 0 to 2 misses the map and throws IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment =
            tabFragmentsCreators[position]?.invoke() ?: throw IndexOutOfBoundsException()

}
