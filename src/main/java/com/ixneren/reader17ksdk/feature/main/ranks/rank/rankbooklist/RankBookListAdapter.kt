/*
 * Binds paged BookDTO items into ranked rows. PagingDataAdapter passes each item to
 * RankBookViewHolder.bind, which sets the data-binding variables, styles the rank badge by
 * position and wires a click that opens the book detail route with the book id. Items that are
 * still null placeholders are skipped, so the row keeps whatever it was last bound to.
 */
package com.ixneren.reader17ksdk.feature.main.ranks.rank.rankbooklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.databinding.ItemRankBookBinding
import com.ixneren.reader17ksdk.utils.ColorUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class RankBookListAdapter : PagingDataAdapter<BookDTO, RankBookListAdapter.RankBookViewHolder>(
    RankBookListDiffCallback()
) {

    override fun onBindViewHolder(holder: RankBookViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankBookViewHolder =
        RankBookViewHolder(
            ItemRankBookBinding.inflate(
                LayoutInflater.from(parent.context), parent,
                false
            )
        )

    class RankBookViewHolder(
        private val binding: ItemRankBookBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: BookDTO) {
            // Rank is the position within this adapter, and ranks 0 to 2 get a medal style. For
            // example, rank 0 shows "1" in white on ic_rank_one, while rank 5 shows "6." in gray
            // with no background.
            val rank = bindingAdapterPosition
            binding.clickListener = View.OnClickListener {
                ARouter.getInstance().build("/home/book_detail_page")
                    .withLong("bookId", data.bookId)
                    .navigation()

                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            binding.book = data
            binding.position = "${absoluteAdapterPosition + 1}"
            binding.tvRankTop.setTextColor(
                ColorUtil.getColor(
                    IxneRenReaderApplication.globalContext,
                    if (rank < 3) R.color.white else R.color.text_color_99
                )
            )
            binding.tvRankTop.text = if (rank < 3) "${rank + 1}" else "${rank + 1}."

            val resId = when (rank) {
                0 -> R.drawable.ic_rank_one
                1 -> R.drawable.ic_rank_two
                2 -> R.drawable.ic_rank_three
                else -> 0
            }
            // Rows from rank 3 onward map to 0 and have their background cleared, so a recycled
            // holder that once showed a medal does not keep it.
            if (resId > 0) {
                binding.tvRankTop.background =
                    IxneRenReaderApplication.globalContext.resources.getDrawable(resId)
            } else {
                binding.tvRankTop.background = null
            }

            // Applies the binding now instead of on the next frame, so the row never briefly shows
            // the previous item's data.
            binding.executePendingBindings()
        }
    }
}
