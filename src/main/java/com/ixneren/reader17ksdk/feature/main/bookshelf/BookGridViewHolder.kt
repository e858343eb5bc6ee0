/*
 * Binds one saved bookshelf entry into a grid cell. Its click handler opens the reader for that
 * book and chapter, then reports the click to the analytics helper.
 */
package com.ixneren.reader17ksdk.feature.main.bookshelf

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixneren.reader17ksdk.databinding.ItemBookshelfGridBinding
import com.ixneren.reader17ksdk.feature.reader.ReadActivity
import com.ixneren.reader17ksdk.utils.LogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 书架网格布局
 */
internal class BookGridViewHolder(  private val binding: ItemBookshelfGridBinding) : RecyclerView.ViewHolder(binding.root){



    fun bind(item: BookshelfLocal) {
        with(binding){
            book = item
            clickListener = View.OnClickListener {v->
                LogUtils.d("打开书")

                // Both ids are passed as strings, and a null progress is sent as 0.
                ReadActivity.start(root.context, item.bookId.toString(), item.chapterId.toString(), item.progress ?:0 )

                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // Applies the new item at once, so a recycled cell does not briefly show the previous
            // book.
            executePendingBindings()
        }
    }
}
