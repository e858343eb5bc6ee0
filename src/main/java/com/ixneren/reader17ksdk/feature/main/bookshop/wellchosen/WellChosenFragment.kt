/*
 * Shows a paged list of modules for one type in a RecyclerView, with load-state header and footer,
 * pull-to-refresh and a retry view. getWellChosen cancels any earlier load, waits until the
 * fragment is resumed, logs in through the view model, then submits each PagingData it receives to
 * the adapter. A load-state listener uses the refresh state to show or dismiss the progress dialog
 * and to show or hide the error view. The banner holder captured on attach is started in onResume
 * and stopped in onPause, and it is dropped with the view along with the listener.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.ixneren.reader17ksdk.api.PagingAdapterLoadStateHandler
import com.ixneren.reader17ksdk.databinding.FragmentWellchosenBinding
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.utils.LogUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import com.ixneren.reader17ksdk.feature.base.BaseFragment

@AndroidEntryPoint(BaseFragment::class)
class WellChosenFragment(internal var type: String) : Hilt_WellChosenFragment() {
    /**
     * Android recreates fragments through the no-arg constructor and then restores their
     * arguments, so the type is kept there and read back when the view is created.
     */
    constructor() : this("home")

    init {
        // Running in init means both constructors store the type, and onCreateView reads it back
        // from there.
        arguments = Bundle().apply { putString("type", type) }
    }

    internal val viewModel: WellChosenViewModel by viewModels()

    /**
     * The adapter belongs to the fragment, not the view, so it keeps its data across view
     * recreation.
     */
    internal val adapter = WellChosenAdapter(this)
    /**
     * Each new request from a refresh or retry cancels this job first, so only one collector
     * submits data to the adapter at a time.
     */
    private var loadJob: Job? = null
    // Removed in onDestroyView: the adapter outlives the view whose binding the listener updates.
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        type = requireArguments().getString("type", type)
        val binding = FragmentWellchosenBinding.inflate(inflater, container, false)
        // Without a context, the inflated view is returned without wiring up the list and without
        // starting a load.
        if (context == null) return binding.root
        binding.recycleView.adapter = adapter.withLoadStateHeaderAndFooter(
            PostsLoadStateAdapter(adapter),
            PostsLoadStateAdapter(adapter),
        )
        binding.recycleView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                binding.recycleView.getChildViewHolder(view).let { viewHolder ->
                    if (viewHolder is WellChosenAdapter.BannerViewHolder) {
                        // Only the most recently attached banner holder is kept, and pause and
                        // resume toggle that one.
                        this@WellChosenFragment.bannerViewholder = viewHolder
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        getWellChosen(type)
        loadStateListener = { loadState ->
            LogUtils.d(loadState.toString())
            when (val refresh = loadState.refresh) {
                is LoadState.Error -> {
                    if (isLoading) {
                        isLoading = false
                        dismissProgress()
                    }
                    // The retry view appears only when the list is empty; if items are already
                    // shown, the handler below still gets the error.
                    if (adapter.itemCount == 0) {
                        binding.isErrorShow = true
                        binding.click = View.OnClickListener {
                            getWellChosen(type)
                        }
                    }
                    PagingAdapterLoadStateHandler.handleLoadStateError(refresh)
                }
                is LoadState.NotLoading -> {
                    if (isLoading) {
                        isLoading = false
                        dismissProgress()
                    }
                    binding.isErrorShow = false
                }
                is LoadState.Loading -> {
                    // isInit is null only before the first Loading state, so the progress dialog
                    // appears once. Later refreshes rely on the pull-to-refresh indicator.
                    if (isInit == null) {
                        isInit = true
                        showProgress()
                    }
                    isLoading = true
                    binding.isErrorShow = false
                }
            }
        }
        adapter.addLoadStateListener(loadStateListener!!)

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Refresh finishes for both NotLoading and Error, so the pull indicator stops whether
            // the load succeeds or fails.
            adapter.loadStateFlow.collectLatest { loadStates ->
                if (loadStates.refresh !is LoadState.Loading) {
                    binding.smartRefreshLayout.finishRefresh()
                }
            }
        }
        binding.smartRefreshLayout.setOnRefreshListener {
            getWellChosen(type)
        }
        viewModel.user?.observe(viewLifecycleOwner) { }
        return binding.root
    }

    private var bannerViewholder: WellChosenAdapter.BannerViewHolder? = null
    override fun onDestroyView() {
        // With the holder cleared, onPause and onResume do nothing until a banner from a new view
        // attaches.
        bannerViewholder = null
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        this.bannerViewholder?.setBannerStatus(false)
    }

    override fun onResume() {
        super.onResume()
        this.bannerViewholder?.setBannerStatus(true)
    }

    internal fun getWellChosen(type: String) {
        loadJob?.cancel()
        // The job belongs to the fragment's lifecycleScope, so it can outlive the view, and its
        // body starts only once the fragment is resumed.
        loadJob = lifecycleScope.launchWhenResumed {
            viewModel.login()
            viewModel.getWellChosen(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), type)
                .collectLatest {
                    // collectLatest drops the submission of an older PagingData as soon as a newer
                    // one arrives.
                    adapter.submitData(it)
                }
        }
    }
}
