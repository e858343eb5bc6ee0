package com.ixneren.reader17ksdk.feature.bookdetail

import androidx.recyclerview.widget.DiffUtil
import com.ixneren.reader17ksdk.data.BookDetailItem

/**
 * A detail page holds each module once, so the module type identifies an item.
 */
class BookdetailDiffCallback : DiffUtil.ItemCallback<BookDetailItem>() {
    override fun areItemsTheSame(oldItem: BookDetailItem, newItem: BookDetailItem) = oldItem.moduleType == newItem.moduleType

    override fun areContentsTheSame(oldItem: BookDetailItem, newItem: BookDetailItem) = oldItem == newItem
}
