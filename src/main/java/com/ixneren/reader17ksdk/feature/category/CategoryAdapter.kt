/*
 * Shows paged categories in a RecyclerView, inflating one data-bound row per holder and binding
 * each loaded item. A row click opens the second-level category route with that row's id and name,
 * then reports the click to analytics. Rows at odd adapter positions get a small left margin.
 */
package com.ixneren.reader17ksdk.feature.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.data.Category
import com.ixneren.reader17ksdk.databinding.ItemCategoryBinding
import com.ixneren.reader17ksdk.utils.DensityUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CategoryAdapter : PagingDataAdapter<Category, RecyclerView.ViewHolder>(CategoryListDiffCallback()) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CategoryViewHolder -> {
                val item = getItem(position)
                // Paging yields null for placeholders not yet loaded, and those rows stay unbound.
                if (item != null) {
                    holder.bind(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    class CategoryViewHolder(
        private val binding: ItemCategoryBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once per holder, the listener reads the binding's current category at click
            // time, so it follows recycling. An unbound row sends the id "null" and an empty name.
            binding.clickListener = View.OnClickListener {
                ARouter.getInstance()
                    .build("/home/category_two_level")
                    .withString("categoryId", "${binding.category?.id}")
                    .withString("categoryName", binding.category?.name ?: "")
                    .navigation()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        fun bind(data: Category) {
            binding.category = data
            binding.executePendingBindings()
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            // odd positions (right column) get a left gap
            layoutParams.leftMargin =
                if (bindingAdapterPosition % 2 != 0) DensityUtil.dip2px(
                    itemView.context,
                    5
                ) else 0
            itemView.layoutParams = layoutParams
        }
    }
}
