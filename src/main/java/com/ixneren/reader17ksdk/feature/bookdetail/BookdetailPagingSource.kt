/*
 * Loads a book's detail rows from BookService as a single Paging 3 page. A nonzero response code
 * or null data becomes an error result.
 */
package com.ixneren.reader17ksdk.feature.bookdetail

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.data.BookDetailItem
import com.ixneren.reader17ksdk.feature.base.ApiCodeException

class BookdetailPagingSource(
    private val service: BookService,
    private val partnerId: String,
    private val timestamp: String,
    private val bookId: String,
    private val userId: String,
): PagingSource<Int, BookDetailItem>() {
    /**
     * A refresh starts again from the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, BookDetailItem>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BookDetailItem> {
        // The first load has no key and asks for page 1. The returned page sets both prev and next
        // keys to null, so no other key is ever requested.
        val position = params.key ?: 1
        return try {
            val bean = service.getBookDetail(partnerId, timestamp, bookId, position, userId)
            val data = bean.data
            if (bean.code == 0 && data != null) {
                LoadResult.Page(data, null, null)
            } else {
                // A null code is passed to ApiCodeException as 0, so a response with no code and
                // no data still becomes an error.
                LoadResult.Error(ApiCodeException(bean.code ?: 0, bean.msg))
            }
        } catch (t: Exception) {
            // Any Exception from the service call is returned as an error result instead of being
            // thrown, so Paging reports the failure through its load state.
            LoadResult.Error(t)
        }
    }
}
