package com.ixneren.reader17ksdk.feature.main.ranks.rank.rankbooklist

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.ixneren.reader17ksdk.api.PagingAdapterLoadStateHandler

/**
 * Follows the list's refresh: a failed load with no books shown hides the list behind the empty
 * view, which then retries on a tap (RetryClickListener); loaded books show the list, and a list
 * that ends with none shows the empty view.
 */
internal class LoadStateListener(val fragment: RankBookListFragment) : (CombinedLoadStates) -> Unit {

    override fun invoke(loadStates: CombinedLoadStates) {
        when (val refresh = loadStates.refresh) {
            is LoadState.Error -> {
                if (fragment.adapter.itemCount == 0) {
                    fragment.setEmptyView(false)
                    fragment.binding.tvEmpty.setOnClickListener(RetryClickListener(this))
                }
                PagingAdapterLoadStateHandler.handleLoadStateError(refresh)
            }
            is LoadState.NotLoading -> if (fragment.adapter.itemCount > 0 || loadStates.append.endOfPaginationReached) {
                fragment.setEmptyView(fragment.adapter.itemCount > 0)
            }
            is LoadState.Loading -> Unit
        }
    }
}
