/*
 * Pages a search for one book title: each load asks BookService for one numbered result page of
 * searchName and tells Paging which neighbouring pages exist. Keys start at 1, and the pages stop
 * once a response has no body or its hasMore is false. Each load also records analytics events for
 * the search.
 */
package com.ixneren.reader17ksdk.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.utils.StatisManger

class SearchSource(

    private val service: BookService,
    private val searchName: String,
) : PagingSource<Int, BookDTO>() {

    /**
     * A refresh starts again from the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, BookDTO>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BookDTO> {
        // A null key marks the first load, so it starts at page 1. Only that page records
        // search_click, so later pages are not counted as new searches.
        val position = params.key ?: 1
        if (position == 1){
            StatisManger.track("search_click", mapOf("key_word" to searchName))
        }
        // This count stays 0 when the request throws, so the finally block then reports a
        // result_quantity of 0.
        var searchCount = 0
        return try {
            val searchResultItems = service.searchBook(
                GlobalConfig.getAppId(),
                GlobalConfig.getTimestamp(),
                searchName,
                position
            ).data
            searchCount = searchResultItems?.count?:0
            LoadResult.Page(
                data = searchResultItems?.items ?: emptyList(),
                prevKey = if (position == 1) null else position - 1,
                // a missing result body ends the paging, as a last page does
                nextKey = if (searchResultItems == null || !searchResultItems.hasMore) null else position + 1
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }finally {
            //查询结果统计 result_quantity
            StatisManger.track("search_result", mapOf("result_quantity" to "$searchCount"))
        }
    }
}
