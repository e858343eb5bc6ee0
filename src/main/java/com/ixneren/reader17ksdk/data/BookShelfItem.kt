/*
 * Holds one bookshelf entry: a book with its category, progress and user, plus optional bookmark,
 * latest-chapter and timestamp data.
 */
package com.ixneren.reader17ksdk.data

data class BookShelfItem(
    val book: BookDTO,
    val bookAuthorId: Int = 0,
    val bookmarkChapter: ChapterBean? = null,
    val categoryId: Int,
    val progress: Int,
    val userId: Int,
    var lastUpdateChapter: ChapterBean?,
    var bookmarkTimeValue: Long? = null,
    val lastChapterIndex: Int = 0,
    val createTime: Long? = null,
    val updateTime: Long? = null
)
