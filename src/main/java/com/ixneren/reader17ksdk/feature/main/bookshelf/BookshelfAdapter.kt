/*
 * Paged adapter that shows bookshelf entries either as list rows or as grid cells. getItemViewType
 * turns the stored shelf mode into a view type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder picks the bind call by holder class. One mode applies to every position at
 * once.
 */
package com.ixneren.reader17ksdk.feature.main.bookshelf

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.ixneren.reader17ksdk.databinding.ItemBookshelfGridBinding
import com.ixneren.reader17ksdk.databinding.ItemBookshelfVerticalBinding
import com.ixneren.reader17ksdk.databinding.ItemUnkownBinding
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailAdapter

class BookshelfAdapter(
    private val viewmodel: BookShelfViewModel
) : PagingDataAdapter<BookshelfLocal, ViewHolder>(DiffCallback()) {

    // 1 为列表模式，其他为网格模式
    private var shelfMode: Int? = 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        when(holder){
            is BookListViewHolder->{
                // getItem returns null for a placeholder, and then the holder is left as it was.
                getItem(position)?.let { holder.bind(it) }
            }
            is BookGridViewHolder->{
                getItem(position)?.let { holder.bind(it) }
            }
            else ->{}
        }
    }

    /**
     * Only stores the mode. Rows already on screen keep their layout until RecyclerView asks for
     * their view type again.
     */
    fun setShelfMode(mode: Int) {
        shelfMode = mode
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ViewType.BOOK_LIST.type -> {
                val binding: ItemBookshelfVerticalBinding =
                    ItemBookshelfVerticalBinding.inflate(LayoutInflater.from(parent.context) ,parent,false)

                BookListViewHolder(binding)
            }
            ViewType.BOOK_GRID.type -> {
                val binding: ItemBookshelfGridBinding =
                    ItemBookshelfGridBinding.inflate(LayoutInflater.from(parent.context) ,parent,false)
                BookGridViewHolder(binding)
            }
            else -> {
                val binding: ItemUnkownBinding  =
                    ItemUnkownBinding.inflate(LayoutInflater.from(parent.context) ,parent,false)
                BookdetailAdapter.UnknownViewHolder(binding)
            }
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Mode 1 gives BOOK_LIST, while 0, 2 or any other value gives BOOK_GRID.
        return when(shelfMode){
            1->{
                ViewType.BOOK_LIST.type
            }else->{
                ViewType.BOOK_GRID.type
            }
        }
    }



}
