/*
 * Matches books by bookId and redraws a book when any field of the data class differs.
 */
package com.ixneren.reader17ksdk.feature.category.categotyleveltwo

import androidx.recyclerview.widget.DiffUtil
import com.ixneren.reader17ksdk.data.BookDTO

class CategoryLevelTwoDiffCallback : DiffUtil.ItemCallback<BookDTO>() {
    override fun areItemsTheSame(oldItem: BookDTO, newItem: BookDTO) = oldItem.bookId == newItem.bookId

    override fun areContentsTheSame(oldItem: BookDTO, newItem: BookDTO) = oldItem == newItem
}
