package com.ixneren.reader17ksdk.feature.bookshelfmanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfDao
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfLocal
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class BookshelfManagerViewModel @Inject constructor(
    private val repository: BookshelfMangerRepository,
    private val bookshelfDao: BookshelfDao
) : ViewModel() {

    fun getUserBookshelf(userId: String): LiveData<List<BookshelfLocal>> =
        repository.getUserBookshelf(userId)

    /**
     * Deletes the books on the server and, once the server agreed, from the local shelf. Returns
     * whether they were deleted.
     */
    suspend fun delBookshelf(books: List<BookshelfLocal>): Boolean {
        if (repository.delBookshelf(books).data != true) return false
        bookshelfDao.deleteSome(books)
        return true
    }
}
