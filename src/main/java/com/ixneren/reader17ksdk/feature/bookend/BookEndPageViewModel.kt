package com.ixneren.reader17ksdk.feature.bookend

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.data.BookEndDataRepsitory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.onEach

@HiltViewModel
class BookEndPageViewModel @Inject constructor(private val repository: BookEndDataRepsitory) : ViewModel() {
    /** What the page's list binds (activity_book_end_page, variable vm). */
    val recommendBooks = ObservableField<List<BookDTO>>()

    /** The server's recommendations for the book; each emission is put into [recommendBooks]. */
    suspend fun getRecommendBooks(bookId: String) = repository.getRecommendBooks(bookId).onEach { recommendBooks.set(it) }
}
