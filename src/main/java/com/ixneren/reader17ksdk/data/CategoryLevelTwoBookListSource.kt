/*
 * Loads pages of books for one second-level category. It uses the page number as the Paging key
 * and sends the caller's query map with every request.
 */
package com.ixneren.reader17ksdk.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.utils.GlobalConfig

class CategoryLevelTwoBookListSource(
    private val service: BookService,
    private val categoryId: String,
    private val queryMap: Map<String, String>
) : PagingSource<Int, BookDTO>() {
    /**
     * A refresh starts again from the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, BookDTO>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BookDTO> {
        // A null key means the first load, which starts at page 1.
        val page = params.key ?: 1
        return try {
            val bookListResult = service.getCategoryLevelTwoBookList(
                GlobalConfig.getAppId(),
                categoryId,
                GlobalConfig.getTimestamp(),
                page,
                queryMap
            )
            // The previous key is null on page 1 and page - 1 otherwise. The next key is page + 1
            // only while hasMore is set, so page 3 with hasMore false ends the list.
            LoadResult.Page(
                bookListResult.data.items,
                if (page == 1) null else page - 1,
                if (bookListResult.data.hasMore) (page + 1) else null
            )
        } catch (throwable: Exception) {
            // Any exception becomes an Error result, so Paging reports the failed load instead of
            // the exception propagating.
            LoadResult.Error(throwable)
        }
    }
}
