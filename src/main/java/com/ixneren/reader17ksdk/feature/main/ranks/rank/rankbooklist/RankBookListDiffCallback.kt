/*
 * Paged rank book rows match by bookId and rebind when the two books compare unequal.
 */
package com.ixneren.reader17ksdk.feature.main.ranks.rank.rankbooklist

import androidx.recyclerview.widget.DiffUtil
import com.ixneren.reader17ksdk.data.BookDTO

class RankBookListDiffCallback : DiffUtil.ItemCallback<BookDTO>() {
    override fun areItemsTheSame(oldItem: BookDTO, newItem: BookDTO) = oldItem.bookId == newItem.bookId

    override fun areContentsTheSame(oldItem: BookDTO, newItem: BookDTO) = oldItem == newItem
}
