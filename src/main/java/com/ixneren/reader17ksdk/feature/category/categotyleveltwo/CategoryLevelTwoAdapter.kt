/*
 * Shows a paged list of books, one item layout per book, and opens a book's detail page when a row
 * is tapped. Paging supplies the BookDTO items, and the adapter compares them with
 * CategoryLevelTwoDiffCallback. Each OneBookViewHolder binds its book into the layout's data
 * binding.
 */
package com.ixneren.reader17ksdk.feature.category.categotyleveltwo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.databinding.ItemOneBookBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CategoryLevelTwoAdapter : PagingDataAdapter<BookDTO, RecyclerView.ViewHolder>(CategoryLevelTwoDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OneBookViewHolder(
            ItemOneBookBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        );
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OneBookViewHolder) {
            val item = getItem(position)
            // getItem can return null for a position that is not loaded yet, and then the holder
            // is left unbound.
            item?.let { holder.bind(it) }
        }
    }

    class OneBookViewHolder(private val binding: ItemOneBookBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // The listener is set once per holder and reads binding.book only when a click
            // happens, so a recycled holder opens the book it shows now.
            binding.clickListener = View.OnClickListener {
                ARouter.getInstance().build("/home/book_detail_page").withLong(
                    "bookId",
                    binding.book?.bookId ?: 0L
                ).navigation()
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        }

        fun bind(data: BookDTO) {
            binding.let {
                it.book = data
                // Applies the new book at once, so the recycled view never shows the previous
                // book's data for a frame.
                it.executePendingBindings()
            }
        }
    }
}
