package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import androidx.recyclerview.widget.DiffUtil
import com.ixneren.reader17ksdk.data.WellChosenData

/**
 * Modules carry no id; a module is known by its type and title.
 */
class GalleryDiffCallback : DiffUtil.ItemCallback<WellChosenData>() {
    override fun areItemsTheSame(oldItem: WellChosenData, newItem: WellChosenData) =
        oldItem.moduleType == newItem.moduleType && oldItem.name == newItem.name

    override fun areContentsTheSame(oldItem: WellChosenData, newItem: WellChosenData) = oldItem == newItem
}
