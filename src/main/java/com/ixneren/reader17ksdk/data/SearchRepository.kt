/*
 * Serves search-screen data. Recommendation and suggestion lists are fetched as single-value
 * flows, search results are paged through SearchSource, and search history is kept in the local
 * database. Each search records its term on a background coroutine, so the caller gets the paged
 * flow without waiting for the insert.
 */
package com.ixneren.reader17ksdk.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.utils.GlobalConfig
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * 搜索数据持久化仓库
 */
class SearchRepository @Inject constructor(private val service: BookService,
                                           internal val db: AppDatabase
) {

    // 猜你喜欢
    suspend fun getGuessYouLikeList() = flow {
        // A null data field yields an empty list, so collectors never receive null.
        emit(service.getGuessYouLikeListInSearch(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), GlobalConfig.getUserId()).data ?: emptyList())
    }

    // 搜索联想列表
    suspend fun getAssocActiveList(searchName: String) = flow {
        emit(service.getAssociAtiveListInSearch(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), searchName).data ?: emptyList())
    }

    fun search(searchName: String): Flow<PagingData<BookDTO>> {
        // 添加数据到历史搜索表
        GlobalScope.launch(exceptionHandler(this)) {
            db.searchHistoryDao().insert(SearchHistory(searchName))
        }
        return Pager(PagingConfig(pageSize = 10)) { SearchSource(service, searchName) }.flow

    }

    // 删除某一搜索历史记录
    suspend fun deleteSearchHistory(searchHistory: SearchHistory) {
        db.searchHistoryDao().delete(searchHistory)
    }


    // 删除所有历史记录
    suspend fun deleteAllSearchHistory() {
        db.searchHistoryDao().deleteAll()
    }

    // 查询所有搜索历史
    suspend fun findAllSearchHistory() = flow {
        // reversed() flips the DAO's order, so if findAll returns oldest first, the newest search
        // comes first.
        emit(db.searchHistoryDao().findAll().reversed())
    }

}
