/*
 * Fetches rank categories in one suspend call that either returns the data or throws. It also
 * exposes one ranking's books as a paged flow built on RankListSource, with ten items per page.
 */
package com.ixneren.reader17ksdk.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.feature.base.ApiCodeException
import com.ixneren.reader17ksdk.utils.GlobalConfig
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

/**
 * 榜单数据访问仓库类
 */
class RankListRespository @Inject constructor(private val service: BookService) {

    suspend fun getRankList(topLabelType: String): List<Rank> {
        val response = service.getRankList(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), topLabelType)
        // Success needs both code 0 and non-null data, so code 0 with null data still throws.
        if (response.code == 0 && response.data != null) {
            return response.data
        }
        // If msg is null, toString gives the text "null" as the exception message.
        throw ApiCodeException(response.code, response.msg.toString())
    }

    /**
     * Pager calls this factory for each new generation, so every refresh gets a fresh
     * RankListSource.
     */
    fun getRankBookList(billboardId: String): Flow<PagingData<BookDTO>> = Pager(
        PagingConfig(pageSize = 10)
    ) { RankListSource(service, billboardId) }.flow

}
