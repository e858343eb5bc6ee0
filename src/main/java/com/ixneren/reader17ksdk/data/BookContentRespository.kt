/*
 * Fetches chapter text and chapter lists from BookService and keeps the local bookshelf table in
 * step with the server. Each remote call passes the app id and a fresh timestamp from
 * GlobalConfig. A non-zero code or missing data becomes an ApiCodeException. Adding a book posts
 * to the server first and writes the local row only after that succeeds, so a failed post leaves
 * the table untouched.
 */
package com.ixneren.reader17ksdk.data

import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.feature.base.ApiCodeException
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfDao
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfLocal
import com.ixneren.reader17ksdk.utils.GlobalConfig
import javax.inject.Inject

class BookContentRespository @Inject constructor(
    private val service: BookService,
    private val bookshelfDao: BookshelfDao
) {
    /**
     * Suspends on the network call and returns the chapter body, or throws ApiCodeException
     * carrying the server code and message.
     */
    suspend fun getChapterContent(
        bookId: String,
        chapterId: String
    ): ChapterContent {
        val response = service.getChapterContent(
            GlobalConfig.getAppId(),
            GlobalConfig.getTimestamp(),
            bookId,
            chapterId
        )
        // Code 0 with a null body still counts as failure, which lets the return type stay
        // non-null.
        if (response.code == 0 && response.data != null) {
            return response.data
        } else {
            throw ApiCodeException(response.code, response.msg.toString())
        }
    }

    /**
     * Same success rule as getChapterContent: only code 0 with data yields the DataBean, and
     * anything else throws.
     */
    suspend fun getChapterList(
        bookId: String
    ): DataBean {
        val response = service.getChapterList(
            GlobalConfig.getAppId(),
            GlobalConfig.getTimestamp(),
            bookId
        )
        if (response.code == 0 && response.data != null) {
            return response.data
        } else {
            throw ApiCodeException(response.code, response.msg.toString())
        }
    }

    /**
     * Looks up the local row for this book under the current user id, on the caller's thread.
     * bookId must be numeric, or toLong throws NumberFormatException.
     */
    fun checkInBookShelf(bookId: String): Boolean = bookshelfDao.findById(bookId.toLong(), GlobalConfig.getUserId()) != null

    suspend fun addBookShelf(
        bookId: String,
        chapterId: String,
        progress: Int,
        chapterBean: ChapterBean
    ): Boolean {
        // The request carries only ids. The chapterBean argument is used solely to refresh an
        // existing local row.
        val bookDTO = BookDTO.newInstanceWithBookId(bookId.toLong())
        val chapter = ChapterBean.newInstance(bookId.toLong(), chapterId.toLong())

        val bookShelfItem = BookShelfItem(
            bookDTO,
            0,
            chapter,
            0,
            progress,
            GlobalConfig.getUserId().toInt(),
            null,
            null
        )
        val response = service.postAddBookshelf(
            GlobalConfig.getAppId(),
            GlobalConfig.getTimestamp(),
            bookShelfItem
        )
        // A missing code is reported as -1, so ApiCodeException always gets an Int.
        if (response.code == null || response.code != 0 || response.data == null) {
            throw ApiCodeException(response.code ?: -1, response.msg.toString())
        }
        val data = response.data ?: return false
        // If this user already has a row, it is updated in place: progress and chapter details
        // come from the arguments, the update flag is cleared and updateTimeValue is set to now.
        // When findById returns null, the elvis branch inserts a row instead.
        bookshelfDao.findById(bookId.toLong(), GlobalConfig.getUserId())?.run {
            this.progress = progress
            this.chapterId = chapterId.toLong()
            this.chapterIndex = chapterBean.chapterIndex
            this.chapterName = chapterBean.chapterName
            this.volumeId = chapterBean.volumeId
            this.volumeCode = chapterBean.volumeCode
            this.update = false
            this.updateTimeValue = System.currentTimeMillis()
            bookshelfDao.update(this)
        } ?: kotlin.run { //不存在插入新纪录
            bookshelfDao.insert(
                with(data) {
                    // lastUpdateChapter may be null, and then the three lastUpdateChapter columns
                    // are stored as null.
                    val lastCharptcer = lastUpdateChapter
                    // Built from the server's response item. Inside with(data), this.progress is
                    // the response's progress, not the progress argument. bookmarkTime falls back
                    // to the current time, and the bookmark columns are null when bookmarkChapter
                    // is absent.
                    BookshelfLocal(
                        bookId = book.bookId,
                        bookAuthorId = bookAuthorId,
                        categroyId = categoryId,
                        progress = this.progress,
                        userId = userId,
                        authorPennanme = book.authorPenname,
                        bookName = book.bookName,
                        bookStatus = book.bookStatus,
                        categoryName = book.categoryName,
                        channelName = book.channelName,
                        className = book.className,
                        coverImageUrl = book.coverImageUrl,
                        introduction = book.introduction,
                        keyWord = book.keyWord,
                        lastUpdateChapterDate = book.lastUpdateChapterDate,
                        status = book.status,
                        wordCount = book.wordCount,
                        bookmarkChapterId = bookmarkChapter?.chapterId,
                        bookmarkChapterIndex = bookmarkChapter?.chapterIndex,
                        bookmarkChapterName = bookmarkChapter?.chapterName,
                        bookmarkCreateTime = bookmarkChapter?.createTimeValue,
                        bookmarkIsVIP = bookmarkChapter?.isVIP,
                        bookmarkUpdateDate = bookmarkChapter?.updateDate,
                        bookmarkTime = bookmarkTimeValue ?: System.currentTimeMillis(),
                        bookmarkVolumeCode = bookmarkChapter?.volumeCode,
                        bookmarkVolumeId = bookmarkChapter?.volumeId,
                        update = false,
                        lastUpdateChapterName = lastCharptcer?.chapterName,
                        lastUpdateChapterId = lastCharptcer?.chapterId,
                        lastUpdateChapterTime = lastCharptcer?.updateTimeValue,
                    )
                }
            )
        }
        // True means both the post and the local write went through. Failures surface as
        // exceptions, not false.
        return true
    }

}
