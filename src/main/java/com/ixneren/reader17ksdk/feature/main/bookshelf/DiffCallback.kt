package com.ixneren.reader17ksdk.feature.main.bookshelf

import androidx.recyclerview.widget.DiffUtil

/**
 * One book per bookId; a changed bookmark or update mark rebinds the row.
 */
class DiffCallback : DiffUtil.ItemCallback<BookshelfLocal>() {
    override fun areItemsTheSame(oldItem: BookshelfLocal, newItem: BookshelfLocal) =
        oldItem.bookId == newItem.bookId

    override fun areContentsTheSame(oldItem: BookshelfLocal, newItem: BookshelfLocal) =
        oldItem == newItem
}
