/*
 * Hosts the main tab screen. It reads navigation args from the activity intent and maps their
 * action to a starting page, then wires a non-swipeable ViewPager2 using MainPageAdapter to a
 * TabLayout of icon-and-text tabs. The GO_DETAIL action also routes once to the book detail page.
 * Between onCreateView and onDestroyView the fragment stays registered on EventBus, so a
 * ChangeTabEvent can switch pages. After the view exists, ad configuration is requested through
 * the view model.
 */
package com.ixneren.reader17ksdk.feature.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.databinding.FragmentMaintabBinding
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.feature.main.bookshop.BookShopViewModel
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenActionType
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint(Fragment::class)
class MainTabFragment : Hilt_MainTabFragment() {
    private lateinit var binding: FragmentMaintabBinding
    private lateinit var args: MainTabFragmentArgs
    private val viewModel: BookShopViewModel by viewModels()
    /**
     * Null until the detail page has been opened; the field lives on the fragment rather than the
     * view, so a recreated view does not navigate again.
     */
    private var isInit: Boolean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Expects the hosting activity's intent to carry extras; the args are parsed from them.
        args = MainTabFragmentArgs.fromBundle(requireActivity().intent.extras!!)
        binding = FragmentMaintabBinding.inflate(inflater, container, false)

        EventBus.getDefault().register(this)

        // 动作 动作类型 put在intent中
        val fixedPage: Int? = when (args.action) {
            // GO_BOOKSHELF starts on page 0 and GO_RANK on page 2; GO_DETAIL and any other or null
            // action start on page 1.
            WellChosenActionType.GO_BOOKSHELF -> 0
            WellChosenActionType.GO_DETAIL -> {
                // open the book detail page only once per fragment instance
                if (isInit == null) {
                    isInit = true
                    // A missing extra reads as 0, so navigation only happens for a positive id,
                    // e.g. 42 opens the detail page while 0 does not.
                    var bookId = activity!!.intent.getLongExtra("bookId", 0)
                    if (bookId > 0) {
                        ARouter.getInstance().build("/home/book_detail_page").withLong("bookId", bookId).navigation()
                    }
                }
                1
            }
            WellChosenActionType.GO_RANK -> 2
            else -> 1
        }

        val tabs = binding.tabs
        val viewPager = binding.viewPager
        // Swiping is disabled, so pages change only through tab clicks, ChangeTabEvent or the
        // initial setCurrentItem.
        viewPager.isUserInputEnabled = false
        viewPager.adapter = MainPageAdapter(this)
        tabs.setSelectedTabIndicatorColor(context?.resources?.getColor(R.color.white) ?: 1)

        // The two false flags turn off rebuilding tabs on adapter changes and smooth scrolling on
        // tab clicks; each tab gets a TextView with its icon drawn above the title.
        TabLayoutMediator(tabs, viewPager, false, false) { tab, position ->
            val textView = TextView(context)
            textView.gravity = Gravity.CENTER
            textView.setTextColor(resources.getColorStateList(R.color.skin_set_maintab_textcolor))
            textView.text = getTabTitle(position)
            textView.textSize = 10F
            textView.compoundDrawablePadding = 5
            textView.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(getTabIcon(position)), null, null);
            tab.customView = textView
        }.attach()

        if (fixedPage != null)
            // Runs after attach so the mediator is already listening; false jumps without
            // animation.
            binding.viewPager.setCurrentItem(fixedPage, false)
        return binding.root
    }

    /**
     * Positions match MainPageAdapter's three pages; any other position throws.
     */
    private fun getTabIcon(position: Int) = when (position) {
        0 -> R.drawable.maintab_bookshelf
        1 -> R.drawable.maintab_bookshop
        2 -> R.drawable.maintab_rank
        else -> throw IndexOutOfBoundsException()
    }

    /**
     * Returns null for an unknown position instead of throwing, unlike getTabIcon.
     */
    private fun getTabTitle(position: Int) = when (position) {
        0 -> "书架"
        1 -> "书城"
        2 -> "排行"
        else -> null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request runs in the fragment's lifecycleScope and is cancelled when that lifecycle
        // ends; failures go to exceptionHandler(this).
        lifecycleScope.launch(exceptionHandler(this)) {
            viewModel.getAdConfig()
        }
    }

    /**
     * MAIN delivery is needed because the handler touches the ViewPager2 through the view binding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeTabEvent(event: ChangeTabEvent) {
        binding.viewPager.setCurrentItem(event.index, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in onCreateView so events stop reaching a binding whose
        // view is gone.
        EventBus.getDefault().unregister(this)
    }

    private fun obtainFragmentTransaction(): FragmentTransaction =
            childFragmentManager.beginTransaction()

}
