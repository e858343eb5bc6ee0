/*
 * Keeps the book-status and word-range filter strings plus a refreshing flag, and hands out paged
 * category and book lists from CategoryLevelTwoRespository.
 */
package com.ixneren.reader17ksdk.feature.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.data.Category
import com.ixneren.reader17ksdk.data.CategoryLevelTwoRespository
import kotlinx.coroutines.flow.Flow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
internal class CategoryViewModel @Inject constructor(private val respository: CategoryLevelTwoRespository) :
    ViewModel() {

    var mBookStatue = ""
    var mStartWord = ""
    var mEndWord = ""
    var mRefreshing = MutableLiveData(false)

    /**
     * Stores each argument that differs from the kept value and posts true if any changed,
     * otherwise false. For example, with all kept values empty, filter("1", "", "") posts true,
     * and repeating it posts false.
     */
    fun filter(
        bookStatus: String,
        startWord: String,
        endWord: String
    ) {
        var isRefresh = false
        if (bookStatus != mBookStatue) {
            mBookStatue = bookStatus
            isRefresh = true
        }
        if (startWord != mStartWord) {
            mStartWord = startWord
            isRefresh = true
        }
        if (endWord != mEndWord) {
            mEndWord = endWord
            isRefresh = true
        }
        setRefreshing(isRefresh)
    }

    fun setRefreshing(refreshing: Boolean) {
        // postValue lets callers on any thread set the flag; observers receive it later on the
        // main thread.
        mRefreshing.postValue(refreshing)
    }

    fun getCategoryLevelTwoBookList(
        categoryId: String,
        queryMap: Map<String, String>
    ): Flow<PagingData<BookDTO>> {
        return respository.getCategoryLevelTwoBookList(categoryId, queryMap)
    }


    /**
     * The getter calls the repository on every read, so each refresh() in the fragment collects a
     * newly requested flow.
     */
    val categoryList: Flow<PagingData<Category>>
        get() = respository.getCategoryList()

}
