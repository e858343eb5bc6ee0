package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.data.WellChosenData
import com.ixneren.reader17ksdk.feature.base.ApiCodeException

private const val STARTING_PAGE_INDEX = 1

class WellChosenPagingSource(
    private val service: BookService,
    private val partnerId: String,
    private val timestamp: String,
    private val type: String
) : PagingSource<Int, WellChosenData>() {
    /**
     * A refresh starts again from the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, WellChosenData>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, WellChosenData> {
        // Start refresh at page 1 if undefined.
        val position = params.key ?: STARTING_PAGE_INDEX
        return try {
            val response = service.getWellChosen(
                partnerId = partnerId,
                timestamp = timestamp,
                type = type,
                page = position
            )
            val data = response.data
            // A result counts as success only when code is 0 and data is non-null.
            if (response.code != null && response.code == 0 && data != null) {
                LoadResult.Page(
                    data = data,
                    prevKey = null, // Only paging forward.
                    // An empty page ends the list as the end module does.
                    nextKey = if (data.isEmpty() || data.last().moduleType == "end_module") null else position + 1
                )
            } else {
                // A missing code is reported as 0.
                LoadResult.Error(ApiCodeException(response.code ?: 0, response.msg))
            }
        } catch (e: Exception) {
            // Any failure during the request is returned as an error result.
            LoadResult.Error(e)
        }
    }
}
