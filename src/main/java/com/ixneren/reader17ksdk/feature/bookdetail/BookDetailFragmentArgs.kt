package com.ixneren.reader17ksdk.feature.bookdetail

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The detail page's argument: the book id, put as a String under "bookId".
 */
data class BookDetailFragmentArgs(val bookId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BookDetailFragmentArgs {
            bundle.classLoader = BookDetailFragmentArgs::class.java.classLoader
            return BookDetailFragmentArgs(requireNotNull(bundle.getString("bookId")) { "Argument \"bookId\" is missing" })
        }
    }
}
