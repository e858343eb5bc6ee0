package com.ixneren.reader17ksdk.data

/**
 * One module of the detail page: book_top, book_intro, first_chapter or copy_right.
 */
data class BookDetailItem(
    val moduleType: String?,
    val data: BookDTO
)
