package com.ixneren.reader17ksdk.feature.main.bookshop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayoutMediator
import com.ixneren.reader17ksdk.databinding.FragmentBookshopBinding
import com.ixneren.reader17ksdk.feature.main.BookshopAdapter
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenActionType
import com.ixneren.reader17ksdk.utils.RouterPath
import dagger.hilt.android.AndroidEntryPoint

/**
 * The 书城 tab: BookshopAdapter's channels under the tabs 精选, 男生, 女生 and 分类, and the search
 * entry. The argument "action" GO_CATEGORY opens it on 分类.
 */
@AndroidEntryPoint(Fragment::class)
class BookShopFragment : Hilt_BookShopFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentBookshopBinding.inflate(inflater, container, false)
        binding.viewPager.adapter = BookshopAdapter(this)
        // smoothScroll=false, as on the home tabs: a tab tap jumps straight to its page.
        TabLayoutMediator(binding.tabs, binding.viewPager, true, false) { tab, position ->
            tab.text = TAB_TITLES[position]
        }.attach()
        binding.searchClickListener = View.OnClickListener {
            ARouter.getInstance().build(RouterPath.search_page).navigation()
        }
        if (arguments?.getSerializable("action") == WellChosenActionType.GO_CATEGORY) {
            binding.viewPager.setCurrentItem(3, false)
        }
        return binding.root
    }

    companion object {
        /**
         * Positions match BookshopAdapter's tabs.
         */
        private val TAB_TITLES = arrayOf("精选", "男生", "女生", "分类")
    }
}
