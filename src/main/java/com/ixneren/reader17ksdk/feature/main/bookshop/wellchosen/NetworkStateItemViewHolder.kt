/*
 * Renders a paging header or footer row for a LoadState. It shows a progress bar and a message
 * while loading, shows a retry button on error, and hides all of them otherwise. A retry click
 * runs the supplied callback and is then tracked.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.ixneren.reader17ksdk.databinding.NetworkStateItemBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class NetworkStateItemViewHolder(
    private var binding: NetworkStateItemBinding,
    private val retryCallback: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(data: LoadState, postion: Int) {
        binding.apply {
            // For example, NotLoading hides progressBar, retry and tvMsg alike.
            progressBar.visibility = if ((data is LoadState.Loading)) View.VISIBLE else View.GONE
            retry.visibility = if (data is LoadState.Error) View.VISIBLE else View.GONE
            // The listener is rebuilt on every bind, while retryCallback stays fixed from
            // construction.
            clickListener = View.OnClickListener {
                retryCallback.invoke()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            tvMsg.visibility = if (data is LoadState.Loading) View.VISIBLE else View.GONE
            executePendingBindings()
        }
    }

}
