package com.ixneren.reader17ksdk.data

/**
 * The text of one chapter; paragraphs are separated by line breaks.
 */
data class ChapterContent(
    val bookId: Long,
    val chapterId: Long,
    val chapterName: String?,
    val content: String?
)
