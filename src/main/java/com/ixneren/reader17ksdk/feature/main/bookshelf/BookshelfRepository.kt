/*
 * Builds the paged bookshelf stream for one user. Pages of 36 rows come from the local DAO query,
 * and a PageKeyedRemoteMediator is attached for the same user and category.
 */
package com.ixneren.reader17ksdk.feature.main.bookshelf

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.data.AppDatabase

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class BookshelfRepository @Inject constructor(
    private val db:AppDatabase,
    private val bookService: BookService,
) {

    fun getUserBookshelf (
        userId:String,
        categoryId: String,
    ): Flow<PagingData<BookshelfLocal>> {

        return Pager(
            config = PagingConfig(pageSize = 36),
            remoteMediator = PageKeyedRemoteMediator(db,bookService,userId,categoryId),
            pagingSourceFactory = {
                db.bookshelfDao().findBookByUserId(userId)
            }
        ).flow
    }
}
