package com.ixneren.reader17ksdk.feature.main.ranks

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.data.Rank
import com.ixneren.reader17ksdk.data.RankListRespository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

/**
 * Shared by the activity's rank pages; mRefreshing false ends a rank book list's refresh indicator.
 */
@HiltViewModel
class RankViewModel @Inject constructor(private val respository: RankListRespository) : ViewModel() {
    val mRefreshing = MutableLiveData<Boolean>()

    /**
     * The rank lists of one channel (topLabelType 1 男生, 2 女生).
     */
    suspend fun getRankList(topLabelType: String): List<Rank> = respository.getRankList(topLabelType)

    fun getRankBookList(billboardId: String): Flow<PagingData<BookDTO>> = respository.getRankBookList(billboardId)
}
