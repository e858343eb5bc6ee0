/*
 * Route path strings kept as compile-time constants in a companion object, so callers write
 * RouterPath.main_page without an instance; every path here starts with /home/.
 */
package com.ixneren.reader17ksdk.utils

class RouterPath {
    companion object {
        const val main_page = "/home/main"
        const val search_page = "/home/search_page"
        const val read_page = "/home/read"
        const val book_detail_page = "/home/book_detail_page"
        const val category_two_level = "/home/category_two_level"
        const val book_end_page = "/home/book_end_page"
        const val bookshelf_manage_page = "/home/bookshelf_manage_page"
        const val explore_history_page = "/home/explore_history_page"
    }
}
