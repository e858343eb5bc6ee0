package com.ixneren.reader17ksdk.feature.main.ranks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.ixneren.reader17ksdk.databinding.FragmentRankBinding
import com.ixneren.reader17ksdk.feature.main.ChangeTabEvent
import com.ixneren.reader17ksdk.feature.main.ranks.rank.RanksFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The 排行 tab: the channels 男生 (topLabelType "1") and 女生 ("2"), each a RanksFragment. It opens on
 * channel topLabelType with its list billboardId; a sticky ChangeTabEvent for tab 2 (a well-chosen
 * rank module's "more") chooses channel and list the same way.
 */
class RankFragment(private var billboardId: String, private var topLabelType: String) : Fragment() {
    /**
     * Android recreates fragments through the no-arg constructor: the first list of 男生.
     */
    constructor() : this("", "1")

    private lateinit var binding: FragmentRankBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRankBinding.inflate(inflater, container, false)
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2

            override fun createFragment(position: Int) = RanksFragment.newInstance("${position + 1}", billboardId)
        }
        TabLayoutMediator(binding.tabs, binding.viewPager, true, false) { tab, position ->
            tab.text = if (position == 0) "男生" else "女生"
        }.attach()
        binding.viewPager.setCurrentItem(channelPosition(), false)
        return binding.root
    }

    /**
     * Only a started rank tab takes the event, so a rank tab of an activity further down the stack
     * cannot use up the sticky event meant for the one in front.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun channelPosition() = if (topLabelType == "2") 1 else 0

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onChangeTabEvent(event: ChangeTabEvent) {
        val topLabelType = event.topLabelType
        if (event.index != 2 || topLabelType == null) return
        // Handled once: a later rank tab must not jump to this list again.
        EventBus.getDefault().removeStickyEvent(event)
        this.topLabelType = topLabelType
        billboardId = event.billboardId ?: ""
        binding.viewPager.setCurrentItem(channelPosition(), false)
        // A channel page not created yet takes billboardId when it is.
        childFragmentManager.fragments.filterIsInstance<RanksFragment>()
            .firstOrNull { it.topLabelType == topLabelType }?.select(billboardId)
    }
}
