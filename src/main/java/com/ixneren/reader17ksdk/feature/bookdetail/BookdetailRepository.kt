/*
 * Loads a book's detail as paged data, loads its chapter list, and adds a book to the shelf on the
 * server and in the local database. Detail pages come from a Pager backed by
 * BookdetailPagingSource. Chapter lists and shelf additions are single suspend calls to
 * BookService, using the app id and timestamp from GlobalConfig. Adding to the shelf posts to the
 * server first, then builds the local row from the item the server returns.
 */
package com.ixneren.reader17ksdk.feature.bookdetail

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.data.BookDetailItem
import com.ixneren.reader17ksdk.data.BookShelfItem
import com.ixneren.reader17ksdk.data.DataBean
import com.ixneren.reader17ksdk.feature.base.ApiCodeException
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfDao
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfLocal
import com.ixneren.reader17ksdk.utils.GlobalConfig

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

/**
 * 书籍信息
 * 章节列表
 */
class BookdetailRepository @Inject constructor(
    private val service: BookService,
    private val bookshelfDao: BookshelfDao
) {

    /**
     * Returns a cold flow, so nothing is requested until it is collected; each collection then
     * loads pages of NETWORK_PAGE_SIZE items.
     */
    fun getBookdetail(
        partnerId: String,
        timestamp: String,
        bookId: String,
        userId: String
    ): Flow<PagingData<BookDetailItem>> {
        return Pager(
            config = PagingConfig(
                pageSize = NETWORK_PAGE_SIZE
            )
        ) {
            // The factory builds a fresh paging source each time Pager asks for one, such as after
            // invalidation, because a paging source cannot be reused.
            BookdetailPagingSource(service, partnerId, timestamp, bookId, userId)
        }.flow

    }

    /**
     * Throws ApiCodeException when the response code is non-zero or the payload is null, so
     * callers get either usable data or an exception.
     */
    suspend fun getChapterList(bookId: String): DataBean {
        val partnerId = GlobalConfig.getAppId()
        val timestamp = GlobalConfig.getTimestamp()
        val chapterListResponse = service.getChapterList(partnerId, timestamp, bookId)
        val data = chapterListResponse.data
        if (chapterListResponse.code != 0 || data == null) {
            throw ApiCodeException(chapterListResponse.code, chapterListResponse.msg.toString())
        }
        return data
    }

    /**
     * Returns false only when the server reply carries no data, and true once the local record
     * exists or has been inserted.
     */
    suspend fun addBookshelf(book:BookDetailItem): Boolean {
        // The request carries the current user id, and the book's progress defaults to 0 when
        // absent; toInt throws NumberFormatException if the stored user id is not numeric.
        val bookshelfItem = BookShelfItem(
            book = book.data,
            categoryId = 0,
            lastUpdateChapter = null,
            lastChapterIndex = 0,
            progress = book.data.progress ?: 0,
            userId = GlobalConfig.getUserId().toInt(),
            createTime = null,
            updateTime = null
        )
        val partnerId = GlobalConfig.getAppId()
        val timestamp = GlobalConfig.getTimestamp()
        val response = service.postAddBookshelf(partnerId, timestamp, bookshelfItem)
        val data = response.data
        if (data==null){
            return false
        }
        // 添加本地数据库
        val localBook = bookshelfDao.findById(data.book.bookId, GlobalConfig.getUserId())
        // Inserts only when no local row exists for this book and user, so a repeated add creates
        // no duplicate; an existing row stays unchanged even if the server data differs.
        if (localBook == null) {
            // The bookmark and latest-chapter fields stay null when the server returns no such
            // chapter.
            val newRecord=BookshelfLocal(
                data.book.bookId,
                data.bookAuthorId,
                data.categoryId,
                data.progress,
                data.userId,
                data.book.authorPenname,
                data.book.bookName,
                data.book.bookStatus,
                data.book.categoryName,
                data.book.channelName,
                data.book.className,
                data.book.coverImageUrl,
                data.book.introduction,
                data.book.keyWord,
                data.book.lastUpdateChapterDate,
                data.book.status,
                data.book.wordCount,
                data.bookmarkChapter?.chapterId,
                data.bookmarkChapter?.chapterIndex,
                data.bookmarkChapter?.chapterName,
                data.bookmarkChapter?.createTimeValue,
                data.bookmarkChapter?.isVIP,
                data.bookmarkChapter?.updateDate,
                data.bookmarkTimeValue,
                data.bookmarkChapter?.volumeCode,
                data.bookmarkChapter?.volumeId,
                false,
                data.lastUpdateChapter?.chapterName,
                data.lastUpdateChapter?.chapterId,
                data.lastUpdateChapter?.updateTimeValue
            )
            bookshelfDao.insert(newRecord)
        }
        return true
    }

    companion object {
        /**
         * Pages hold 10 items, and with PagingConfig defaults the first load asks for three times
         * this, 30 items.
         */
        private const val NETWORK_PAGE_SIZE = 10
    }

}
