package com.ixneren.reader17ksdk.data

/**
 * Only lastUpdateChapter and bookmarkTimeValue can be reassigned after construction.
 */
data class BookShelfItem(
    val book: BookDTO,
    val bookAuthorId: Int,
    val bookmarkChapter: ChapterBean?,
    val categoryId: Int,
    val progress: Int,
    val userId: Int,
    var lastUpdateChapter: ChapterBean?,
    var bookmarkTimeValue: Long?
)
