/*
 * Shows a paged book list for one second-level category, with pull-to-refresh and a filter panel
 * that drops over the list. onCreateView wires the adapter, the retry layout, the toolbar and the
 * filter, then starts a refresh whose listener calls refresh(). refresh() builds a query map from
 * the filter values held in the activity-scoped CategoryViewModel and feeds the resulting paging
 * flow into the adapter. Each emission clears the view model's refreshing flag, which the
 * mRefreshing observer uses to end the pull-to-refresh animation.
 */
package com.ixneren.reader17ksdk.feature.category.categotyleveltwo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.databinding.FragmentCategoryLevelTwoBinding
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.feature.category.CategoryViewModel
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.PostsLoadStateAdapter
import com.ixneren.reader17ksdk.views.CategoryFilterView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.ixneren.reader17ksdk.feature.base.BaseFragment

/**
 * The annotation argument names the real superclass, which the generated
 * Hilt_CategoryLevelTwoFragment extends.
 */
@AndroidEntryPoint(BaseFragment::class)
class CategoryLevelTwoFragment : Hilt_CategoryLevelTwoFragment() {
    private lateinit var categoryId: String
    internal val adapter = CategoryLevelTwoAdapter()
    /**
     * Scoped to the activity, so the filter values and the refreshing flag are shared with other
     * fragments in the same activity.
     */
    internal val viewModel: CategoryViewModel by activityViewModels()
    private val args: CategoryLevelTwoFragmentArgs by navArgs()
    /**
     * Holds the running collection so that each refresh cancels the previous one before starting
     * its own, and two flows never submit to the adapter at once.
     */
    private var dataJob: Job? = null
    private lateinit var binding: FragmentCategoryLevelTwoBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registers the back handling, so back closes an open filter first.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentCategoryLevelTwoBinding.inflate(inflater, container, false)
        // Must be set before the first refresh, which autoRefresh at the end of this method
        // triggers.
        categoryId = args.categoryId
        adapter.addLoadStateListener { }
        binding.recyclerView.adapter = adapter.withLoadStateHeaderAndFooter(
            header = PostsLoadStateAdapter(adapter),
            footer = PostsLoadStateAdapter(adapter)
        )
        // Only a failed refresh load of the source shows the retry layout; append failures are
        // left to the footer adapter.
        adapter.addLoadStateListener { loadState ->
            val result = loadState.source.refresh as? LoadState.Error
            if (result != null) {
                // 重试布局
                binding.retryLayout.root.isVisible = true
                binding.retryLayout.imgRetry.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        adapter.refresh()
                        SensorsDataAutoTrackHelper.trackViewOnClick(p0)
                    }
                })
            } else {
                binding.retryLayout.root.isVisible = false
            }

        }
        binding.categoryName = args.categoryName
        binding.toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }

        })
        binding.toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(p0: MenuItem?): Boolean {
                // Tapping the filter item toggles the panel, and any menu item is reported as
                // handled.
                if (p0?.itemId == R.id.filter) {
                    if (binding.flCategoryFilterView.visibility == View.VISIBLE) {
                        binding.flCategoryFilterView.isVisible = false
                    } else {
                        binding.flCategoryFilterView.isVisible = true
                    }
                }
                SensorsDataAutoTrackHelper.trackMenuItem(p0)
                return true
            }
        })
        binding.flCategoryFilterView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                binding.flCategoryFilterView.isVisible = false
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }

        })
        binding.categoryFilterView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }

        })
        // Ends the animation only when the flag turns false while the layout is still refreshing.
        viewModel.mRefreshing.observe(viewLifecycleOwner, Observer {
            if (!it) {
                if (binding.smartRefreshLayout.isRefreshing) {
                    binding.smartRefreshLayout.finishRefresh()
                }
            }
        })
        binding.smartRefreshLayout.setOnRefreshListener {
            refresh()
        }
        // The first load goes through the refresh listener above, so the spinner and the data load
        // start together.
        binding.smartRefreshLayout.autoRefresh()
        binding.categoryFilterView.setCallBack(object : CategoryFilterView.CallBack {
            override fun onResult(bookStatus: String, startWord: String, endWord: String) {
                binding.flCategoryFilterView.isVisible = false
                // Hands the chosen values to the view model, where refresh() reads them back as
                // mBookStatue, mStartWord and mEndWord.
                viewModel.filter(bookStatus, startWord, endWord)
                binding.smartRefreshLayout.autoRefresh()
            }
        })
        return binding.root
    }


    /**
     * With the panel open, this only hides it and returns false without calling super; otherwise
     * the base class decides.
     */
    override fun onBackPressed(): Boolean {
        var ret = false
        if (binding.flCategoryFilterView.visibility == View.VISIBLE) {
            binding.flCategoryFilterView.isVisible = false
        } else {
            ret = super.onBackPressed()
        }
        return ret
    }

    private fun refresh() {
        dataJob?.cancel()
        dataJob = lifecycleScope.launch(exceptionHandler(this)) {
            // Empty filter values are left out, so with only startWord set to "10" the map holds
            // just startWord=10 and an unfiltered load sends an empty map.
            val map = mutableMapOf<String, String>()
            val bookStatue = viewModel.mBookStatue
            if (bookStatue.isNotEmpty()) {
                map["bookStatue"] = bookStatue
            }
            val startWord = viewModel.mStartWord
            if (startWord.isNotEmpty()) {
                map["startWord"] = startWord
            }
            val endWord = viewModel.mEndWord
            if (endWord.isNotEmpty()) {
                map["endWord"] = endWord
            }
            viewModel.getCategoryLevelTwoBookList(
                categoryId,
                map
            ).collectLatest {
                // Runs on every emission, so the observer in onCreateView can stop the spinner as
                // soon as data arrives.
                viewModel.setRefreshing(false)
                adapter.submitData(it)
            }
        }
    }
}
