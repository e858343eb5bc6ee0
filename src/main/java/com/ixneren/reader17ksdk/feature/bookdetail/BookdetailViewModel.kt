/*
 * Gives the detail screen paged book detail, a flattened chapter list and add-to-shelf, and hands
 * the network and database work to BookdetailRepository. addBookshelf depends on data already
 * holding the loaded detail item.
 */
package com.ixneren.reader17ksdk.feature.bookdetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.ixneren.reader17ksdk.data.BookDetailItem
import com.ixneren.reader17ksdk.data.ChapterBean
import com.ixneren.reader17ksdk.utils.GlobalConfig

import kotlinx.coroutines.flow.Flow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class BookdetailViewModel @Inject constructor(private val repository: BookdetailRepository) : ViewModel() {
    var data = MutableLiveData<BookDetailItem>()
    var chapters = MutableLiveData<List<ChapterBean>>()
    fun getBookdetail(
        partnerId: String,
        timestamp: String,
        bookId: String,
        userId: String
    ): Flow<PagingData<BookDetailItem>> {
        // cachedIn keeps loaded pages in viewModelScope, so a new collector, for example after
        // rotation, reuses them; each call still builds a new Pager.
        return repository.getBookdetail(partnerId,timestamp,bookId,userId).cachedIn(viewModelScope)
    }

    /**
     * Flattens volumes in order and stamps each chapter with its volume's bookName, so volumes of
     * 3 and 2 chapters give 5 entries and empty volumes add nothing; repository exceptions
     * propagate.
     */
    suspend fun getChapterList(bookId: String): List<ChapterBean> {
        val chapterList = repository.getChapterList(bookId)
        val list = mutableListOf<ChapterBean>()
        if (chapterList.volumes.isNotEmpty()) {
            chapterList.volumes.forEach {
                if (it.chapterList.isNotEmpty()) {
                    it.chapterList.forEach { chapter ->
                        chapter.bookName = it.bookName
                        list.add(chapter)
                    }

                }
            }
        }
        return list
    }

    suspend fun addBookshelf():Boolean{
        data.value?.let {
            // Changes the held item in place, and LiveData does not notify observers of this
            // change.
            it.data.userId = GlobalConfig.getUserId().toInt()
            return repository.addBookshelf(it)
        }
        // False when data holds no detail item yet, and then nothing is sent.
        return false
    }

}
