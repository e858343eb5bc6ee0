package com.ixneren.reader17ksdk.feature.main.bookshelf

/**
 * Row types of the shelf: BOOK_LIST for shelf mode 1, BOOK_GRID for the cover grid.
 */
enum class ViewType(val type: Int) {
    BOOK_LIST(1),
    BOOK_GRID(3)
}
