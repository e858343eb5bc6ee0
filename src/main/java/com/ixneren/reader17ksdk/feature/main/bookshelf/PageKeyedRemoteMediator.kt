/*
 * Keeps one user's bookshelf in one category synced from the server into the Room database, which
 * a Paging source then reads. Paging calls load with a load type. The mediator picks a page number
 * from the stored remote key, fetches that page and merges each returned item with any stored row
 * for the same book. It then hands the rows to storeShelfPage, which writes them together with the
 * next page key, and the next append reads that key back.
 */
package com.ixneren.reader17ksdk.feature.main.bookshelf

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction

import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.data.AppDatabase
import com.ixneren.reader17ksdk.data.BaseListData
import com.ixneren.reader17ksdk.data.BookShelfItem
import com.ixneren.reader17ksdk.feature.base.ApiCodeException
import com.ixneren.reader17ksdk.utils.GlobalConfig

import java.io.IOException

import retrofit2.HttpException

/**
 * Pages are keyed by Int page numbers that start at 0. userId selects both the rows cleared on
 * refresh and the remote key row, while categoryId is only passed to the request.
 */
@OptIn(ExperimentalPagingApi::class)
class PageKeyedRemoteMediator(
    private val db: AppDatabase,
    private val bookService: BookService,
    internal val userId: String,
    private val categoryId: String
) : RemoteMediator<Int, BookshelfLocal>() {
    /**
     * Internal rather than private so that the top-level storeShelfPage in this file can reach
     * both DAOs through the mediator.
     */
    internal val bookshelfDao = db.bookshelfDao()
    internal val remoteKeyDao = db.userIdRemoteKeyDao()

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, BookshelfLocal>
    ): MediatorResult {
        return try {
            // REFRESH yields null, which the request below turns into page 0.
            val page = when (loadType) {
                LoadType.REFRESH -> {
                    null
                }

                // Loading only moves forward from page 0, so there is never anything before the
                // first page to prepend.
                LoadType.PREPEND -> {
                    return MediatorResult.Success(endOfPaginationReached = true)
                }

                // With no stored key yet, the append starts at page 0. A key of -1 is written
                // after the last page, so it ends pagination without making a request.
                LoadType.APPEND -> {
                    db.withTransaction {
                        remoteKeyDao.remoteKeyByUserId(userId)
                    }?.let {
                        //已经是最后一页
                        if (it.nextPageKey == -1) {
                            return MediatorResult.Success(endOfPaginationReached = true)
                        }
                        it.nextPageKey

                    } ?: 0
                }
            }

            // Network failures surface as IOException or HttpException and are caught at the end
            // of this method. Other exceptions propagate to Paging.
            val result = bookService.getUserBookshelf(
                appId = GlobalConfig.getAppId(),
                timestamp = GlobalConfig.getTimestamp(),
                userId = userId,
                categoryId = categoryId,
                pageNum = page ?: 0,
            )

            // Only code 0 counts as success. A missing code is reported as 0, e.g. code null gives
            // ApiCodeException(0, msg).
            if (result.code == null || result.code != 0) {
                return MediatorResult.Error(ApiCodeException(result.code ?: 0, result.msg))
            }

            val data = result.data
            // Merge the fetched items into the locally stored shelf entries
            val books = db.withTransaction {
                // Items without a book are dropped. If data or items is null, the whole result is
                // null and the load fails with "none". An empty list is still stored
                // (storeShelfPage).
                data?.items
                    ?.filter { it.book != null }
                    ?.map { item ->
                        val book = item.book!!
                        val bookmarkChapter = item.bookmarkChapter
                        val lastUpdateChapter = item.lastUpdateChapter
                        // The stored row is looked up by book id and the user from GlobalConfig.
                        // Its update flag carries over unless a newer chapter sets it.
                        var local = bookshelfDao.findById(book.bookId, GlobalConfig.getUserId())
                        if (local != null) {
                            if (lastUpdateChapter != null) {
                                // A stored chapter id of null counts as 0. For example, stored 100
                                // and server 120 set update to true, while 120 against 120 leaves
                                // the flag as it was. This merge never clears the flag.
                                if (lastUpdateChapter.chapterId > (local.lastUpdateChapterId ?: 0L)) {
                                    local.update = true
                                    local.lastUpdateChapterId = lastUpdateChapter.chapterId
                                }
                            }
                            // Bookmark fields are overwritten even when the item has no bookmark
                            // chapter, which sets each of them to null.
                            local.chapterId = bookmarkChapter?.chapterId
                            local.chapterIndex = bookmarkChapter?.chapterIndex
                            local.chapterName = bookmarkChapter?.chapterName
                            local.createTimeValue = bookmarkChapter?.createTimeValue
                            local.isVIP = bookmarkChapter?.isVIP
                            local.updateDate = bookmarkChapter?.updateDate
                            local.updateTimeValue = item.bookmarkTimeValue
                            local.volumeCode = bookmarkChapter?.volumeCode
                            local.volumeId = bookmarkChapter?.volumeId
                            local.lastUpdateChapterName = lastUpdateChapter?.chapterName
                            local.lastUpdateChapterId = lastUpdateChapter?.chapterId
                            local.lastUpdateChapterTimeValue = lastUpdateChapter?.updateTimeValue
                        } else {
                            // A book with no stored row becomes a new row with the false argument
                            // as its update flag, since there is no older chapter to compare
                            // against.
                            local = BookshelfLocal(
                                book.bookId,
                                item.bookAuthorId,
                                item.categoryId,
                                item.progress,
                                item.userId,
                                book.authorPenname,
                                book.bookName,
                                book.bookStatus,
                                book.categoryName,
                                book.channelName,
                                book.className,
                                book.coverImageUrl,
                                book.introduction,
                                book.keyWord,
                                book.lastUpdateChapterDate,
                                book.status,
                                book.wordCount,
                                bookmarkChapter?.chapterId,
                                bookmarkChapter?.chapterIndex,
                                bookmarkChapter?.chapterName,
                                bookmarkChapter?.createTimeValue,
                                bookmarkChapter?.isVIP,
                                bookmarkChapter?.updateDate,
                                item.bookmarkTimeValue,
                                bookmarkChapter?.volumeCode,
                                bookmarkChapter?.volumeId,
                                false,
                                lastUpdateChapter?.chapterName,
                                lastUpdateChapter?.chapterId,
                                lastUpdateChapter?.updateTimeValue
                            )
                        }
                        // Every kept item yields a row, either the merged stored one or a new one.
                        local
                    }
                    ?.filterNotNull()
                    ?.map { it }
            } ?: return MediatorResult.Error(Exception("none"))

            // Rows and the next key are written in one transaction, so an append never reads a key
            // whose rows are not stored yet.
            db.withTransaction {
                storeShelfPage(
                    this@PageKeyedRemoteMediator,
                    loadType,
                    data,
                    books
                )
            }

            // The end is reached when the server has no more pages; otherwise the next append
            // fetches the page that storeShelfPage keyed.
            MediatorResult.Success(endOfPaginationReached = data?.hasMore != true)
        } catch (e: IOException) {
            MediatorResult.Error(e)
        } catch (e: HttpException) {
            MediatorResult.Error(e)
        }
    }
}

/**
 * Stores one fetched page of the shelf: a refresh first drops the user's stored rows (the merged
 * books keep what was stored for them), then the books and the next page to fetch, -1 after the
 * last page. Runs inside the mediator's transaction.
 */
private suspend fun storeShelfPage(
    mediator: PageKeyedRemoteMediator,
    loadType: LoadType,
    data: BaseListData<BookShelfItem>?,
    books: List<BookshelfLocal>
) {
    // Clearing before the insert means a refresh drops books that page 0 no longer returns, and it
    // resets the key so appends restart from the fresh page.
    if (loadType == LoadType.REFRESH) {
        mediator.bookshelfDao.deleteByUserId(mediator.userId)
        mediator.remoteKeyDao.deleteByUserId(mediator.userId)
    }
    mediator.bookshelfDao.insertAll(books)
    // For example, offset 20 and count 10 give 20 / 10 + 1 = 3. When there are no more pages, or
    // count is 0, the key is -1 and no division happens.
    val nextPageKey = if (data != null && data.hasMore && data.count > 0) data.offset / data.count + 1 else -1
    mediator.remoteKeyDao.insert(UserIdRemoteKey(mediator.userId, nextPageKey))
}
