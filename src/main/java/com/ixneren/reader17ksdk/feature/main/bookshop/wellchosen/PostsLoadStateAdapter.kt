/*
 * Turns Paging load states into NetworkStateItemViewHolder rows and wires their retry button back
 * to the wrapped adapter.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import com.ixneren.reader17ksdk.databinding.NetworkStateItemBinding

class PostsLoadStateAdapter<T>(private val adapter: T) : LoadStateAdapter<NetworkStateItemViewHolder>() {
    override fun onBindViewHolder(holder: NetworkStateItemViewHolder, loadState: LoadState) {
        // The position is always passed as 0, because a load-state adapter shows at most one row.
        holder.bind(loadState,0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): NetworkStateItemViewHolder {
        val binding = NetworkStateItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return NetworkStateItemViewHolder(binding) {
            // Retry reaches only a PagingDataAdapter; with any other T, the button only tracks the
            // click.
            if (adapter is PagingDataAdapter<*, *>) adapter.retry()
        }
    }
}
