/*
 * Shows paged book search results in a RecyclerView. PagingData supplies BookDTO items, which
 * SearchResultDiffCallback diffs. Each bound row shows the book name with searchKey highlighted,
 * and a tap opens the book detail page through ARouter with the book's id. searchKey is read only
 * at bind time, so changing it leaves rows already on screen unchanged.
 */
package com.ixneren.reader17ksdk.feature.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.databinding.CommonEmptyViewBinding
import com.ixneren.reader17ksdk.databinding.ItemSearchBookBinding
import com.ixneren.reader17ksdk.utils.XStringUtils

class SearchResultAdapter : PagingDataAdapter<BookDTO, RecyclerView.ViewHolder>(SearchResultDiffCallback()) {

    /**
     * A null value is treated as an empty key when highlighting.
     */
    var searchKey: String? = ""

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only book rows bind data; the empty holders set their content once, in init.
        if (holder is ViewHolder) {
            // getItem can return null for placeholders; bind then leaves the row as it was.
            holder.bind(getItem(position))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // 1: empty view, 2: footer view, otherwise a book item
        when (viewType) {
            1 -> {
                val binding = CommonEmptyViewBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false)
                holder = EmptyViewHolder(binding, false)
            }
            2 -> {
                val binding = CommonEmptyViewBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false)
                holder = EmptyViewHolder(binding, true)
            }
            else -> {
                val binding = ItemSearchBookBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false)
                holder = ViewHolder(binding)
            }

        }
        return holder
    }


    inner class ViewHolder(
            val binding: ItemSearchBookBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Reads binding.book at click time, so a recycled holder opens whichever book it
            // currently shows; with no book bound, bookId 0 is sent.
            binding.clickListener = View.OnClickListener { view ->
                ARouter.getInstance().build("/home/book_detail_page")
                        .withLong("bookId", binding.book?.bookId ?: 0)
                        .navigation()
            }
        }

        fun bind(item: BookDTO?) {
            item?.apply {
                binding.book = item
                binding.bookName = XStringUtils.highlight(item.bookName, searchKey ?: "")
                binding.executePendingBindings()
            }
        }
    }

    /**
     * hasData true gives the row zero height (type 2), while false fills the parent (type 1).
     */
    private class EmptyViewHolder(binding: CommonEmptyViewBinding, hasData: Boolean) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.emptyTxt = "暂无书籍"
            binding.image = R.drawable.ic_empty
            val layoutParams = binding.clRoot.layoutParams
            layoutParams.height = if (hasData) 0 else ViewGroup.LayoutParams.MATCH_PARENT
            binding.clRoot.layoutParams = layoutParams
        }
    }
}
