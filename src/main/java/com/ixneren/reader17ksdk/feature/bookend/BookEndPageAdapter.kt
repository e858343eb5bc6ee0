/*
 * Shows recommended books as ItemOneBookGridBinding cells through data binding, comparing items
 * with the search results' diff callback, and sends a tap through ARouter to the detail page path
 * with the book's id as a Long extra.
 */
package com.ixneren.reader17ksdk.feature.bookend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.databinding.ItemOneBookGridBinding
import com.ixneren.reader17ksdk.feature.search.SearchResultDiffCallback

/**
 * The recommended books as grid cells; a cell opens the book's detail.
 */
class BookEndPageAdapter : ListAdapter<BookDTO, BookEndPageAdapter.ViewHolder>(SearchResultDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemOneBookGridBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // executePendingBindings applies the new book at once, so a recycled cell does not show
        // its old book for a frame.
        holder.binding.book = getItem(position)
        holder.binding.executePendingBindings()
    }

    class ViewHolder(val binding: ItemOneBookGridBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once per holder, the listener reads binding.book at tap time and so follows
            // whichever book was bound last; with no book bound it sends id 0.
            binding.clickListener = View.OnClickListener {
                ARouter.getInstance().build("/home/book_detail_page")
                    .withLong("bookId", binding.book?.bookId ?: 0)
                    .navigation()
            }
        }
    }
}

/**
 * Shows books in the RecyclerView through a BookEndPageAdapter, set on first use.
 */
@BindingAdapter("recommendBooks")
fun RecyclerView.bindRecommendBooks(books: List<BookDTO>?) {
    (adapter as? BookEndPageAdapter ?: BookEndPageAdapter().also { adapter = it }).submitList(books)
}
