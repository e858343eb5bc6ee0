package com.ixneren.reader17ksdk.feature.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.data.SearchHistory
import com.ixneren.reader17ksdk.data.SearchRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * The suspend loaders put their results into the LiveData the search page observes; they are called
 * from the page's main-thread scope.
 */
@HiltViewModel
class SearchViewModel @Inject constructor(private val repository: SearchRepository) : ViewModel() {
    val guessYouLikeList = MutableLiveData<List<BookDTO>>()
    /** Which half of the guessed books shows, the first ten at 0 (even); "换一换" counts it up. */
    val guessYouLikeIndex = MutableLiveData(0)
    val associAtiveList = MutableLiveData<List<SearchHistory>>()
    /** Newest first. */
    val historyList = MutableLiveData<List<SearchHistory>>()
    val searchKey = MutableLiveData<String>()

    suspend fun getGuessYouLikeList() = repository.getGuessYouLikeList().collect { guessYouLikeList.value = it }

    suspend fun getAssocActiveList(name: String) = repository.getAssocActiveList(name).collect { associAtiveList.value = it }

    suspend fun findAllSearchHistory() = repository.findAllSearchHistory().collect { historyList.value = it }

    /** Deletes, then reloads the history so the drop-down shows what is left. */
    suspend fun deleteSearchHistory(history: SearchHistory) {
        repository.deleteSearchHistory(history)
        findAllSearchHistory()
    }

    suspend fun deleteAllSearchHistory() {
        repository.deleteAllSearchHistory()
        findAllSearchHistory()
    }

    /** Saves the word to the history and pages its results. */
    fun search(name: String): Flow<PagingData<BookDTO>> = repository.search(name).cachedIn(viewModelScope)
}
