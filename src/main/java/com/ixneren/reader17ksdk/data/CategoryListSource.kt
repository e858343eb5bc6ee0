/*
 * Loads the whole category list as a single Paging page.
 */
package com.ixneren.reader17ksdk.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.utils.GlobalConfig

class CategoryListSource(
    private val service: BookService
) : PagingSource<Int, Category>() {

    /**
     * A refresh starts again from the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, Category>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Category> {
        return try {
            // The app id and timestamp are read from GlobalConfig on each call.
            val categoryListResult = service.getCategoryList(
                GlobalConfig.getAppId(),
                GlobalConfig.getTimestamp(),
                "2"
            )
            // With both keys null, Paging never asks for another page, so this one response is the
            // entire list.
            LoadResult.Page(
                categoryListResult.data,
                null,//第一页
                null// 最后一页
            )
        } catch (throwable: Exception) {
            LoadResult.Error(throwable) //这里返回 Error 页面
        }
    }
}
