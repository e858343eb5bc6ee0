/*
 * Room row for one book on one user's shelf, keyed by bookId and userId together, so a book
 * appears at most once per user but may sit on many users' shelves. The constructor holds every
 * stored value: book data, the bookmark group, the update flag and the newest chapter. The body
 * holds only aliases that forward to those values.
 */
package com.ixneren.reader17ksdk.feature.main.bookshelf

import androidx.room.Entity

/**
 * A book on a user's shelf with its bookmark and the newest chapter the server reported. The
 * bookmark is stored once, under its bookmark* columns; chapterId, chapterIndex and the other short
 * names read and write those same columns.
 */
@Entity(tableName = "bookself", primaryKeys = ["bookId", "userId"])
data class BookshelfLocal(
    val bookId: Long,
    val bookAuthorId: Int,
    val categroyId: Int,
    var progress: Int?,
    val userId: Int,
    val authorPennanme: String?,
    val bookName: String?,
    val bookStatus: String?,
    val categoryName: String?,
    var channelName: String?,
    val className: String?,
    val coverImageUrl: String?,
    val introduction: String?,
    val keyWord: String?,
    val lastUpdateChapterDate: String?,
    val status: String?,
    val wordCount: Long,
    var bookmarkChapterId: Long?,
    var bookmarkChapterIndex: Int?,
    var bookmarkChapterName: String?,
    var bookmarkCreateTime: Long?,
    var bookmarkIsVIP: String?,
    var bookmarkUpdateDate: String?,
    var bookmarkTime: Long?,
    var bookmarkVolumeCode: Int?,
    var bookmarkVolumeId: Long?,
    var update: Boolean,
    var lastUpdateChapterName: String?,
    var lastUpdateChapterId: Long?,
    var lastUpdateChapterTime: Long?
) {
    /**
     * Has no backing field, so it is not part of the data class's equals, hashCode, copy or
     * toString. A write lands in bookmarkChapterId, which is part of them, so equality still sees
     * the change.
     */
    var chapterId: Long?
        get() = bookmarkChapterId
        set(value) { bookmarkChapterId = value }
    var chapterIndex: Int?
        get() = bookmarkChapterIndex
        set(value) { bookmarkChapterIndex = value }
    var chapterName: String?
        get() = bookmarkChapterName
        set(value) { bookmarkChapterName = value }
    /**
     * Reads bookmarkCreateTime; setting null clears the stored value.
     */
    var createTimeValue: Long?
        get() = bookmarkCreateTime
        set(value) { bookmarkCreateTime = value }
    var isVIP: String?
        get() = bookmarkIsVIP
        set(value) { bookmarkIsVIP = value }
    var updateDate: String?
        get() = bookmarkUpdateDate
        set(value) { bookmarkUpdateDate = value }
    /**
     * Maps to bookmarkTime, the Long time, not to bookmarkUpdateDate, which updateDate returns as
     * a String.
     */
    var updateTimeValue: Long?
        get() = bookmarkTime
        set(value) { bookmarkTime = value }
    var volumeCode: Int?
        get() = bookmarkVolumeCode
        set(value) { bookmarkVolumeCode = value }
    var volumeId: Long?
        get() = bookmarkVolumeId
        set(value) { bookmarkVolumeId = value }
    /**
     * The one alias outside the bookmark group; it mirrors lastUpdateChapterTime, the newest
     * chapter's time.
     */
    var lastUpdateChapterTimeValue: Long?
        get() = lastUpdateChapterTime
        set(value) { lastUpdateChapterTime = value }
}
