package com.ixneren.reader17ksdk.feature.main.ranks.rank

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.Rank
import com.ixneren.reader17ksdk.databinding.FragmentRanksBinding
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.feature.main.ranks.RankViewModel
import com.ixneren.reader17ksdk.feature.main.ranks.rank.rankbooklist.RankBookListFragment
import com.ixneren.reader17ksdk.utils.ColorUtil
import com.pdog.dimension.dp
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * One channel's ranks (argument topLabelType: 1 男生, 2 女生): the server's rank lists on the left,
 * the chosen list's books (RankBookListFragment) on the right. It opens on the list billboardId
 * when that is one of this channel's lists, otherwise on the first.
 */
@AndroidEntryPoint(Fragment::class)
class RanksFragment : Hilt_RanksFragment() {
    private val viewModel: RankViewModel by activityViewModels()
    private lateinit var binding: FragmentRanksBinding
    private var ranks: List<Rank> = emptyList()

    internal val topLabelType: String
        get() = requireArguments().getString("topLabelType") ?: "1"

    /**
     * The chosen list; kept in the arguments so it survives recreation.
     */
    private val billboardId: String?
        get() = requireArguments().getString("billboardId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRanksBinding.inflate(inflater, container, false)
        binding.rvRank.adapter = RankNameAdapter()
        return binding.root
    }

    /**
     * The lists load once the view exists: a response at hand already continues at once, and select
     * needs the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch(exceptionHandler(this)) {
            ranks = viewModel.getRankList(topLabelType)
            select(billboardId)
        }
    }

    /**
     * Chooses the list billboardId (the first list when it is not one of them) and shows its books.
     * Before the lists have loaded it only notes the id.
     */
    internal fun select(billboardId: String?) {
        requireArguments().putString("billboardId", billboardId)
        if (ranks.isEmpty() || view == null) return
        val rank = ranks.firstOrNull { it.billboardId.toString() == billboardId } ?: ranks[0]
        requireArguments().putString("billboardId", rank.billboardId.toString())
        binding.rvRank.adapter?.notifyDataSetChanged()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_rank_book_list, RankBookListFragment.newInstance(rank.billboardId.toString()))
            .commit()
    }

    /**
     * The rank names; the chosen one is highlighted, a tap chooses another.
     */
    private inner class RankNameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = ranks.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 50.dp)
                gravity = Gravity.CENTER
                textSize = 14F
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val rank = ranks[position]
            val chosen = rank.billboardId.toString() == billboardId
            (holder.itemView as TextView).apply {
                text = rank.name
                setTextColor(ColorUtil.getColor(context, if (chosen) R.color.main_F14C36 else R.color.text_color_33))
                setBackgroundColor(ColorUtil.getColor(context, if (chosen) R.color.white else R.color.color_F9F9F9))
                setOnClickListener { if (!chosen) select(rank.billboardId.toString()) }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(topLabelType: String, billboardId: String?) = RanksFragment().apply {
            arguments = bundleOf("topLabelType" to topLabelType, "billboardId" to billboardId)
        }
    }
}
