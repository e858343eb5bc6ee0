package com.ixneren.reader17ksdk.data

/**
 * A book's catalog: the book and its volumes in order.
 */
data class DataBean(
    val bookInfo: BookDTO,
    val volumes: List<Volume>
)

data class Volume(
    val volumeId: Long,
    val volumeName: String?,
    val bookName: String?,
    val chapterList: List<ChapterBean>
)
