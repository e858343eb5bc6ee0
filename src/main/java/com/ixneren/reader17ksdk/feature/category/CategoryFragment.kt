/*
 * Shows the category channel as a two-column paged grid fed by CategoryViewModel.categoryList,
 * with a pull-to-refresh spinner that follows the view model's mRefreshing flag. A refresh runs
 * when the fragment resumes or when the user pulls. Each refresh cancels the previous collection
 * job and starts a new one. Every page-data emission clears the flag, and the flag's observer then
 * ends the spinner. A load-state listener on the adapter toggles an error view and the background
 * color when the initial load fails.
 */
package com.ixneren.reader17ksdk.feature.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.api.PagingAdapterLoadStateHandler
import com.ixneren.reader17ksdk.databinding.FragmentCategoryBinding
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.feature.base.BaseFragment
import com.ixneren.reader17ksdk.utils.ColorUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 分类频道
 */
internal class CategoryFragment : BaseFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): CategoryFragment {
            return CategoryFragment()
        }
    }

    /**
     * Scoped to the activity, so the filter values and refreshing flag outlive this view and are
     * shared with anything else taking the view model from that activity.
     */
    private val viewModel by activityViewModels<CategoryViewModel>()
    private val adapter = CategoryAdapter()
    private var dataJob: Job? = null
    // Removed in onDestroyView: the adapter outlives the view whose binding the listener updates.
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding: FragmentCategoryBinding = FragmentCategoryBinding.inflate(inflater, container, false)

        // True starts the layout's refresh animation and false finishes it. Checking isRefreshing
        // first avoids starting a refresh the layout is already in, or finishing one it is not in.
        viewModel.mRefreshing.observe(viewLifecycleOwner) { isRefreshing ->
            if (!isRefreshing) {
                if (binding.smartRefreshLayout.isRefreshing) {
                    binding.smartRefreshLayout.finishRefresh()
                }
                dismissProgress()
            } else {
                if (!binding.smartRefreshLayout.isRefreshing) {
                    binding.smartRefreshLayout.autoRefresh()
                }
            }
        }

        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = this@CategoryFragment.adapter
        }

        lifecycleScope.launchWhenResumed {
            refresh()
        }

        binding.smartRefreshLayout.setOnRefreshListener {
            refresh()
        }

        loadStateListener = { loadState ->
            loadState.refresh.let {
                if (it is LoadState.Error) {
                    // The error view replaces the list only when nothing is loaded; items already
                    // shown stay, and the handler still reports the error.
                    if (adapter.itemCount == 0) {
                        binding.isErrorShow = true
                        binding.click = View.OnClickListener {
                            adapter.refresh()
                        }
                    }
                    PagingAdapterLoadStateHandler.handleLoadStateError(it)
                } else {
                    binding.isErrorShow = false
                }
            }
            binding.rlRoot.setBackgroundColor(
                ColorUtil.getColor(
                    requireContext(),
                    if (binding.isErrorShow) R.color.white else R.color.color_F9F9F9
                )
            )

        }
        adapter.addLoadStateListener(loadStateListener!!)

        return binding.root
    }

    override fun onDestroyView() {
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        super.onDestroyView()
    }

    private fun refresh() {
        dataJob?.cancel()
        // The full-screen progress shows only on the first refresh, while isInit is still null;
        // later refreshes rely on the pull-to-refresh header.
        if (isInit == null) {
            showProgress()
            isInit = true
        }
        dataJob = lifecycleScope.launch(exceptionHandler(this@CategoryFragment)) {
            viewModel.categoryList.collectLatest {
                // Each emission clears the flag, which through the observer finishes the spinner
                // and dismisses the progress.
                viewModel.setRefreshing(false)
                adapter.submitData(it)
            }
        }
    }

}
