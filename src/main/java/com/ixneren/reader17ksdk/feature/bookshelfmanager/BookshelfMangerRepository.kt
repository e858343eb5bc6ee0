package com.ixneren.reader17ksdk.feature.bookshelfmanager

import androidx.lifecycle.LiveData
import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.data.AppDatabase
import com.ixneren.reader17ksdk.data.BaseBean
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfLocal
import com.ixneren.reader17ksdk.utils.GlobalConfig
import javax.inject.Inject
import kotlinx.coroutines.CancellationException

class BookshelfMangerRepository @Inject constructor(private val db: AppDatabase, private val service: BookService) {

    fun getUserBookshelf(userId: String): LiveData<List<BookshelfLocal>> =
        db.bookshelfDao().findBookByUserIdList(userId)

    /**
     * Network or parsing failures never propagate; callers get a BaseBean whose third field is
     * false instead. Cancellation does propagate.
     */
    suspend fun delBookshelf(books: List<BookshelfLocal>): BaseBean<Boolean> {
        try {
            // Ids are sent as one comma-separated string, e.g. books with ids 12 and 34 give
            // "12,34".
            val collectionId = books.joinToString(",") { "${it.bookId}" }
            val appId = GlobalConfig.getAppId()
            val timestamp = GlobalConfig.getTimestamp()
            val userId = GlobalConfig.getUserId()
            return service.postDelBookshelf(
                appId,
                timestamp,
                userId,
                collectionId,
                "0",
            )
        } catch (e: Exception) {
            // A cancelled caller is cancelled, not failed.
            if (e is CancellationException) throw e
            // request failed; fall through to the failure result below
        }
        return BaseBean(null, null, false, null, null)
    }
}
