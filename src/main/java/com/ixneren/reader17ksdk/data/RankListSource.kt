/*
 * Loads a ranking's books page by page. Pages are numbered from 1, and loading stops when the
 * server reports no more items.
 */
package com.ixneren.reader17ksdk.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.utils.GlobalConfig

/**
 * 排行榜分页数据源
 */
class RankListSource(private val service: BookService, private val billboardId: String): PagingSource<Int, BookDTO>() {

    /**
     * A refresh starts again from the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, BookDTO>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BookDTO> {
        // A null key marks the initial load, which starts at page 1.
        val page = params.key ?: 1
        return try {
            val response = service.getRankBookList(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), page, billboardId)
            // For page 3 with hasMore true, prevKey is 2 and nextKey is 4. Page 1 gets no previous
            // key.
            LoadResult.Page(response.data.items,
                if (page == 1) null else (page - 1),
                if (response.data.hasMore) (page + 1) else null)
        } catch (e: Exception) {
            // Any exception becomes an error result, which Paging reports to collectors as a load
            // error.
            LoadResult.Error(e)
        }
    }
}
