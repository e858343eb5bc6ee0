/*
 * Shows one billboard's ranked books as a paged list with a load-state header and footer. The list
 * reloads on pull-down and once on first resume. refresh cancels any earlier load, then collects
 * the view model's paging flow for billboardId into the adapter. The first emission posts
 * mRefreshing as false, and the observer then stops the pull-to-refresh animation and dismisses
 * the progress. RetryClickListener reaches this fragment's binding and adapter through its owner.
 */
package com.ixneren.reader17ksdk.feature.main.ranks.rank.rankbooklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ixneren.reader17ksdk.databinding.FragmentRankBookListBinding
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.feature.base.BaseFragment
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.PostsLoadStateAdapter
import com.ixneren.reader17ksdk.feature.main.ranks.RankViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RankBookListFragment : BaseFragment() {
    internal lateinit var binding: FragmentRankBookListBinding

    private val viewModel by activityViewModels<RankViewModel>()

    internal val adapter = RankBookListAdapter()

    private lateinit var billboardId: String

    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing "billboardId" key falls back to "-1"; newInstance always stores the key.
            billboardId = it.getString("billboardId") ?: "-1"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRankBookListBinding.inflate(inflater, container, false)
        val recyclerView = binding.recyclerView
        recyclerView.adapter = adapter.withLoadStateHeaderAndFooter(
            header = PostsLoadStateAdapter(adapter),
            footer = PostsLoadStateAdapter(adapter)
        )

        adapter.addLoadStateListener(LoadStateListener(this))
        // Pre-fill the pool so the first page binds without inflating items.
        recyclerView.recycledViewPool.setMaxRecycledViews(0, 15)
        repeat(15) {
            recyclerView.recycledViewPool.putRecycledView(
                adapter.createViewHolder(binding.recyclerView, 0)
            )
        }

        setEmptyView(true)
        viewModel.mRefreshing.observe(viewLifecycleOwner, Observer<Boolean> {
            if (!it) {
                with(binding.smartRefreshLayout) {
                    if (isRefreshing) {
                        finishRefresh()
                    }
                }
                dismissProgress()
            }
        })
        binding.smartRefreshLayout.setOnRefreshListener {
            refresh()
        }

        // Runs once, when the lifecycle first reaches RESUMED, to start the first load.
        lifecycleScope.launchWhenResumed {
            refresh()
        }

        return binding.root
    }


    private fun refresh() {
        // isInit comes from BaseFragment. The full-screen progress shows only on the first
        // refresh; later refreshes come from pull-down, which has its own indicator.
        if (isInit == null) {
            showProgress()
            isInit = true
        }
        // Cancelling the previous collection keeps two paging flows from submitting into the same
        // adapter.
        job?.cancel()
        job = lifecycleScope.launch(exceptionHandler(this)) {
            setEmptyView(true)
            // collectLatest drops work on an older PagingData once a newer one arrives; submitData
            // suspends while that generation is active.
            viewModel.getRankBookList(billboardId).collectLatest {
                viewModel.mRefreshing.postValue(false)
                adapter.submitData(it)
            }
        }
    }

    internal fun setEmptyView(hasData: Boolean) {
        binding.hasRank = hasData
        binding.recyclerView.isVisible = binding.hasRank
        binding.executePendingBindings()
    }

    companion object {

        @JvmStatic
        fun newInstance(billboardId: String): RankBookListFragment {
            return RankBookListFragment().apply {
                arguments = Bundle().apply {
                    putString("billboardId", billboardId)
                }
            }
        }
    }
}
