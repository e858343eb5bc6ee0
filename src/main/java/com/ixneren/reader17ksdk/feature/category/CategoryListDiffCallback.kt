/*
 * Lets a ListAdapter match categories by id and redraw one when any field differs.
 */
package com.ixneren.reader17ksdk.feature.category

import androidx.recyclerview.widget.DiffUtil
import com.ixneren.reader17ksdk.data.Category

class CategoryListDiffCallback : DiffUtil.ItemCallback<Category>() {
    override fun areItemsTheSame(oldItem: Category, newItem: Category) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Category, newItem: Category) = oldItem == newItem
}
