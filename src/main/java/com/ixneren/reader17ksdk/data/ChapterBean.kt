package com.ixneren.reader17ksdk.data

/**
 * A chapter of a book's catalog; bookName is filled from its volume when the catalog is flattened.
 */
data class ChapterBean(
    val bookId: Long,
    val chapterId: Long,
    val chapterIndex: Int,
    val chapterName: String?,
    val createTimeValue: Long,
    val isVIP: String?,
    val updateDate: String?,
    val updateTimeValue: Long,
    val volumeCode: Int,
    val volumeId: Long,
    var bookName: String?
) {
    companion object {
        fun newInstance(bookId: Long, chapterId: Long) =
            ChapterBean(bookId, chapterId, 0, null, 0, null, null, 0, 0, 0, null)
    }
}
