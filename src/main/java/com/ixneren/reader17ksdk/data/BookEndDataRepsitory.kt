/*
 * Loads the end-of-book recommendations for a book as a flow.
 */
package com.ixneren.reader17ksdk.data

import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.utils.GlobalConfig
import javax.inject.Inject
import kotlinx.coroutines.flow.flow

class BookEndDataRepsitory @Inject constructor(
    private val service: BookService,
) {
    /**
     * The flow is cold: the request runs on each collection. A null data field is emitted as an
     * empty list.
     */
    suspend fun getRecommendBooks(bookId: String) = flow {
        val response = service.getBookEndRecommendBooks(
            GlobalConfig.getAppId(),
            GlobalConfig.getTimestamp(),
            bookId,
            GlobalConfig.getUserId(),
        )
        emit(response.data ?: listOf())
    }
}
