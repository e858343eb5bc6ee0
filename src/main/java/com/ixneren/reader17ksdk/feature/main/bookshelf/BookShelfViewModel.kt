package com.ixneren.reader17ksdk.feature.main.bookshelf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

@HiltViewModel
class BookShelfViewModel @Inject constructor(private val repository: BookshelfRepository) : ViewModel() {

    private var mode = 1

    /**
     * 1 for the list, 3 for the cover grid; the layout binds it as the grid's column count.
     */
    val shelfMode: Int
        get() = mode

    /**
     * The fragment posts false when a load has settled; true starts the refresh spinner.
     */
    val mRefreshing = MutableLiveData<Boolean>()

    fun setShelfMode(mode: Int) {
        this.mode = mode
    }

    /**
     * Each call builds a new pager, so the mediator fetches the shelf from the server again.
     */
    fun getUserBookshelf(userId: String, categoryId: String): Flow<PagingData<BookshelfLocal>> =
        repository.getUserBookshelf(userId, categoryId)
}
