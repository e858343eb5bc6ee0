package com.ixneren.reader17ksdk.feature.main

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfFragment
import com.ixneren.reader17ksdk.feature.main.bookshop.BookShopFragment

/**
 * Tab 0 "书架".
 */
val bookshelfTabCreator: () -> Fragment = { BookshelfFragment() }

/**
 * Tab 1 "书城"; it gets the action its host activity was started with (GO_CATEGORY opens 分类).
 */
fun bookshopTabCreator(fragment: Fragment): () -> Fragment = {
    BookShopFragment().apply {
        arguments = bundleOf("action" to fragment.requireActivity().intent.getSerializableExtra("action"))
    }
}
