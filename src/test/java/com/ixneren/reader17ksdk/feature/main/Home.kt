package com.ixneren.reader17ksdk.feature.main

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.BookContentRespository
import com.ixneren.reader17ksdk.data.ChapterBean
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailActivity
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfFragment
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
        TestSupport.settle() // the tab's bindings apply on the next frames
        return home
    }

    /** Taps the home screen's bottom tab [tab] (its first TabLayout belongs to the store tab). */
    fun showTab(home: BookShopActivity, tab: Int) {
        val tabs = (home.findViewById<View>(R.id.view_pager).parent as ViewGroup).getChildAt(1) as TabLayout
        tabs.getTabAt(tab)!!.view.performClick()
    }

    /** The 书架 tab's view (the store tab stays in the window too, with texts of its own). */
    fun shelf(home: BookShopActivity): View =
        home.supportFragmentManager.findFragmentById(R.id.main_tab_fragment)!!.childFragmentManager.fragments
            .first { it is BookshelfFragment }.requireView()

    /** Routes to the detail page of [bookId] (the home screen must be open) and waits for its head. */
    fun detail(bookId: Long, name: String): BookdetailActivity {
        ARouter.getInstance().build(RouterPath.book_detail_page).withLong("bookId", bookId).navigation()
        val detail = TestSupport.launch<BookdetailActivity>(TestSupport.nextStartedActivity("the detail page")).get()
        TestSupport.layout(detail)
        TestSupport.idleUntil("the detail of $name") { name in TestSupport.texts(detail.window.decorView) }
        return detail
    }

    /** Puts a book on the user's shelf, bookmarked at its chapter [index], on the server and in Room. */
    fun shelve(bookId: Long, index: Int = 1, progress: Int = 0) = runBlocking(Dispatchers.IO) {
        val deps = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), DynamicFeatureDependencies::class.java)
        val chapterId = bookId * 1000 + index
        BookContentRespository(deps.bookService(), deps.appDatabase().bookshelfDao())
            .addBookShelf("$bookId", "$chapterId", progress, ChapterBean.newInstance(bookId, chapterId))
    }

    /** The bookIds of the user's shelf on the server. */
    fun serverShelf(): List<Long> = runBlocking(Dispatchers.IO) {
        val deps = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), DynamicFeatureDependencies::class.java)
        deps.bookService().getUserBookshelf(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), GlobalConfig.getUserId(), "0", 0)
            .data!!.items.map { it.book!!.bookId }
    }

    /** The list row that shows [text]. */
    fun rowOf(root: View, text: String): View {
        var v: View = TestSupport.viewWithText(root, text) ?: throw AssertionError("no \"$text\" on screen")
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Taps the row or button that shows [text]. */
    fun tap(root: View, text: String) {
        var v: View = TestSupport.viewWithText(root, text) ?: throw AssertionError("no \"$text\" on screen")
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }
}
