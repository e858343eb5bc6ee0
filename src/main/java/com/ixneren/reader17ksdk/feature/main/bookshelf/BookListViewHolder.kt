/*
 * Binds one saved bookshelf entry into a vertical list row. Its click handler opens the reader for
 * that book, chapter and progress, with a null progress sent as 0, then reports the click to the
 * analytics helper.
 */
package com.ixneren.reader17ksdk.feature.main.bookshelf

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixneren.reader17ksdk.databinding.ItemBookshelfVerticalBinding
import com.ixneren.reader17ksdk.feature.reader.ReadActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 书架列表布局
 */
internal class BookListViewHolder( private val binding: ItemBookshelfVerticalBinding) : RecyclerView.ViewHolder(binding.root){


    fun bind(item: BookshelfLocal) {

        with(binding){
            book = item
            click = View.OnClickListener{v->

                ReadActivity.start(root.context,item.bookId.toString() ,item.chapterId.toString() ,item.progress ?:0 )
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // Applies the new item at once, so a recycled row does not briefly show the previous
            // book.
            executePendingBindings()
        }
    }
}
