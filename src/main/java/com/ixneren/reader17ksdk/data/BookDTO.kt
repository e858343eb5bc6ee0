package com.ixneren.reader17ksdk.data

import java.io.Serializable

/**
 * A book as the server sends it; home modules also use it for rank entries (name, items and the
 * colours of the rank card).
 */
data class BookDTO(
    val bookId: Long,
    val bookName: String?,
    val authorPenname: String?,
    val coverImageUrl: String?,
    val introduction: String?,
    val keyWord: String?,
    val categoryName: String?,
    val channelName: String?,
    val className: String?,
    val bookStatus: String?,
    val status: String?,
    val lastUpdateChapterDate: String?,
    val wordCount: Long,
    val progress: Int?,
    var userId: Int,
    val firstChapter: FirstChapter?,
    val source: BookSource?,
    val name: String?,
    val items: List<BookDTO>?,
    val topLabelType: Int?,
    val targetBillboardId: Long?,
    val topBarStart: String?,
    val topBarEnd: String?,
    val contentBg: String?,
    val numberBg: String?
) : Serializable {
    companion object {
        fun newInstanceWithBookId(bookId: Long) = BookDTO(
            bookId, null, null, null, null, null, null, null, null, null, null, null,
            0, null, 0, null, null, null, null, null, null, null, null, null, null
        )
    }
}

/**
 * The opening chapter shown on the detail page, and where reading goes on from it.
 */
data class FirstChapter(
    val chapterId: Long?,
    val chapterName: String?,
    val content: String?,
    val nextChapterId: Long?
) : Serializable

/**
 * Where a book was shown, for analytics.
 */
data class BookSource(
    val sourcePageName: String?,
    val sourceModelName: String?,
    val orderNo: Int?
) : Serializable
