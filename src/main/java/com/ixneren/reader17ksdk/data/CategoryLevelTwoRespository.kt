/*
 * Builds Paging flows for category books and for the category list. Each Pager asks its factory
 * for a new source on every refresh, because an invalidated PagingSource cannot be reused.
 */
package com.ixneren.reader17ksdk.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.ixneren.reader17ksdk.api.BookService
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class CategoryLevelTwoRespository @Inject constructor(private val service: BookService) {

    fun getCategoryLevelTwoBookList(
        categoryId: String,
        queryMap: Map<String, String>
    ): Flow<PagingData<BookDTO>> {
        // Requests pages of 10 with a prefetch distance of 3 and no placeholders. The category
        // list below uses the same settings.
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                prefetchDistance = 3,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { CategoryLevelTwoBookListSource(service, categoryId, queryMap) }
        ).flow
    }

    fun getCategoryList() : Flow<PagingData<Category>> {
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                prefetchDistance = 3,
                enablePlaceholders = false
            ),
            pagingSourceFactory = { CategoryListSource(service) }
        ).flow
    }
}
