package com.ixneren.reader17ksdk.feature.main

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.BookContentRespository
import com.ixneren.reader17ksdk.data.ChapterBean
import com.ixneren.reader17ksdk.di.DynamicFeatureDependencies
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.utils.RouterPath
import com.mirivel.wowo.reader.TestSupport
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/** The home screen as a user reaches it, and the shelf as the reader fills it. */
object Home {
    /** Routes to /home/main, waits for the store tab's login, then taps tab [tab] (0 书架). */
    fun open(tab: Int = 0): BookShopActivity {
        ARouter.getInstance().build(RouterPath.main_page).navigation()
        val home = TestSupport.launch<BookShopActivity>(TestSupport.nextStartedActivity("the home screen")).get()
        TestSupport.idleUntil("the login") { GlobalConfig.getUserId() != "0" }
        showTab(home, tab)
        TestSupport.layout(home)
        return home
    }

    /** Taps the home screen's bottom tab [tab] (its first TabLayout belongs to the store tab). */
    fun showTab(home: BookShopActivity, tab: Int) {
        val tabs = (home.findViewById<View>(R.id.view_pager).parent as ViewGroup).getChildAt(1) as TabLayout
        tabs.getTabAt(tab)!!.view.performClick()
    }

    /** Puts a book on the user's shelf, bookmarked at its chapter [index], on the server and in Room. */
    fun shelve(bookId: Long, index: Int = 1, progress: Int = 0) = runBlocking(Dispatchers.IO) {
        val deps = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), DynamicFeatureDependencies::class.java)
        val chapterId = bookId * 1000 + index
        BookContentRespository(deps.bookService(), deps.appDatabase().bookshelfDao())
            .addBookShelf("$bookId", "$chapterId", progress, ChapterBean.newInstance(bookId, chapterId))
    }

    /** Taps the row or button that shows [text]. */
    fun tap(root: View, text: String) {
        var v: View = TestSupport.viewWithText(root, text) ?: throw AssertionError("no \"$text\" on screen")
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }
}
