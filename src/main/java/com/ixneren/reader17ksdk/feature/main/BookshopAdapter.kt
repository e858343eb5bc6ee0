/*
 * Supplies four ViewPager2 pages: three WellChosenFragment instances keyed "choice", "boy" and
 * "girl", then a CategoryFragment. Keeping factory lambdas rather than instances means a new
 * fragment is built each time ViewPager2 asks for a page.
 */
package com.ixneren.reader17ksdk.feature.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixneren.reader17ksdk.feature.category.CategoryFragment
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenFragment

class BookshopAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val tabFragmentsCreators: Map<Int, () -> Fragment> = mapOf(
        0 to { WellChosenFragment("choice") },
        1 to { WellChosenFragment("boy") },
        2 to { WellChosenFragment("girl") },
        3 to { CategoryFragment.newInstance() },
    )

    override fun getItemCount(): Int = tabFragmentsCreators.size

    /**
     * Positions are looked up in the map, so any position other than 0 to 3 throws
     * IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment =
            tabFragmentsCreators[position]?.invoke() ?: throw IndexOutOfBoundsException()

}
