/*
 * Observes the user's history LiveData through the view model and submits each list to a private
 * ListAdapter, setting the layout's empty flag when the list is empty. Each row binds its
 * ExploreHistory and, on a tap, routes through ARouter to the detail page with the book id, then
 * reports the click to the analytics SDK.
 */
package com.ixneren.reader17ksdk.feature.explorehistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.databinding.FragmentExplorehistoryBinding
import com.ixneren.reader17ksdk.databinding.ItemExplorehisotryBinding
import com.ixneren.reader17ksdk.feature.base.BaseFragment
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.utils.RouterPath
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint

/**
 * The reading history: the books whose detail page was opened, the latest first; a tap opens the
 * detail again.
 */
@AndroidEntryPoint(BaseFragment::class)
class ExploreHistoryFragment : Hilt_ExploreHistoryFragment() {
    private lateinit var binding: FragmentExplorehistoryBinding
    private val viewModel by viewModels<ExploreHistoryViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentExplorehistoryBinding.inflate(inflater, container, false)
        // Created for each view, so a rebuilt view gets a fresh adapter.
        val adapter = HistoryAdapter()
        binding.recyclerView.adapter = adapter
        binding.closeClickListener = View.OnClickListener { requireActivity().finish() }
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed;
        // GlobalConfig.getUserId() picks whose rows are shown.
        viewModel.getExploreHistory(GlobalConfig.getUserId()).observe(viewLifecycleOwner) {
            adapter.submitList(it)
            // isEmptyShow is set on every update, so the empty view hides again once a row
            // arrives; executePendingBindings applies it at once instead of on the next frame.
            binding.isEmptyShow = it.isEmpty()
            binding.executePendingBindings()
        }
        return binding.root
    }

    private class HistoryAdapter : ListAdapter<ExploreHistory, HistoryAdapter.ViewHolder>(
        object : DiffUtil.ItemCallback<ExploreHistory>() {
            /**
             * Rows are matched by bookId, the table's primary key, so a reopened book whose
             * openTime changed moves to the top instead of being removed and added.
             */
            override fun areItemsTheSame(oldItem: ExploreHistory, newItem: ExploreHistory) =
                oldItem.bookId == newItem.bookId

            override fun areContentsTheSame(oldItem: ExploreHistory, newItem: ExploreHistory) =
                oldItem == newItem
        }) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            ItemExplorehisotryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            holder.binding.book = item
            // The listener captures this bind's item, and navigation(v.context) starts the detail
            // page from the row's own context.
            holder.binding.clickListener = View.OnClickListener { v ->
                ARouter.getInstance().build(RouterPath.book_detail_page)
                    .withLong("bookId", item.bookId).navigation(v.context)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            holder.binding.executePendingBindings()
        }

        class ViewHolder(val binding: ItemExplorehisotryBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
