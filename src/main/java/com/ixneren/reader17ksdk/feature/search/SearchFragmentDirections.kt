/*
 * Builds the navigation action from search to book detail. The companion factory wraps a bookId in
 * a private data class, which supplies the action id and a Bundle holding the id as a string under
 * "bookId".
 */
package com.ixneren.reader17ksdk.feature.search

import android.os.Bundle

import androidx.navigation.NavDirections

import com.ixneren.reader17ksdk.R

class SearchFragmentDirections private constructor() {
    private data class ActionSearchFragmentToBookdetalFragemnt(
            val bookId: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_searchFragment_to_bookdetal_fragemnt

        override fun getArguments(): Bundle = Bundle().apply {
            putString("bookId", this@ActionSearchFragmentToBookdetalFragemnt.bookId)
        }
    }

    companion object {
        fun actionSearchFragmentToBookdetalFragemnt(bookId: String): NavDirections =
                ActionSearchFragmentToBookdetalFragemnt(bookId)
    }
}
