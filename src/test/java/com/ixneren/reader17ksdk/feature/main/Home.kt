package com.ixneren.reader17ksdk.feature.main

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.BookContentRespository
import com.ixneren.reader17ksdk.data.ChapterBean
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailActivity
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfFragment
import com.ixneren.reader17ksdk.di.DynamicFeatureDependencies
import com.ixneren.reader17ksdk.di.NetworkModule
import com.ixneren.stub.server.ContentServer
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.utils.RouterPath
import com.mirivel.wowo.reader.TestSupport
import com.mirivel.wowo.reader.page.MainActivity
import com.mirivel.wowo.reader.utils.SharePreferenceUtil
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.net.URI

/** The home screen as a user reaches it, the screens it opens, and the shelf as the reader fills it. */
object Home {
    /** The stand-in's books, in id order. */
    val BOOKS = listOf("星河剑尊", "万古丹帝", "山海行", "荒原守夜人", "晚风与你", "星光恰好", "长安花事", "凤鸣九阙")

    /** The app's start for a user who has agreed to the policy: MainActivity routes home, which is launched. */
    fun openHome(): BookShopActivity = startHome().get()

    /** openHome, with the controller of the home screen, to recreate it as the system does. */
    fun startHome(): ActivityController<BookShopActivity> {
        SharePreferenceUtil.putString(RuntimeEnvironment.getApplication(), "agree_policy_version", "v1.0")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        return startRoute(null)
    }

    /** Navigates (a null postcard: the app already did) and launches the screen started. */
    fun <T : Activity> openRoute(postcard: Postcard?): T = startRoute<T>(postcard).get()

    /** openRoute, with the controller of the screen launched. */
    fun <T : Activity> startRoute(postcard: Postcard?): ActivityController<T> {
        postcard?.navigation()
        return TestSupport.launch(TestSupport.nextStartedActivity(postcard?.path ?: "the home screen"))
    }

    /** Waits, laying the window out at 1080 x height, until check holds (the first screen of a JVM is slow). */
    fun until(what: String, activity: Activity, height: Int = 1920, check: () -> Boolean) =
        TestSupport.idleUntil(what, 40_000) { TestSupport.layout(activity, 1080, height); check() }

    /** Taps the tab titled title (its TabView). */
    fun tapTab(root: View, title: String) = (TestSupport.views(root).first { it is TextView && it.text.toString() == title && it.parent is TabLayout.TabView }.parent as View).performClick()

    /** The shown book names under root, in order. */
    fun books(root: View) = TestSupport.texts(root).filter { it in BOOKS }

    /** The view of the first resumed fragment of type T, searched through the child fragments. */
    inline fun <reified T : Fragment> viewOf(activity: FragmentActivity): View = find(activity.supportFragmentManager) { it is T }!!.requireView()

    fun find(fm: FragmentManager, matches: (Fragment) -> Boolean): Fragment? =
        fm.fragments.firstOrNull { matches(it) && it.isResumed } ?: fm.fragments.firstNotNullOfOrNull { find(it.childFragmentManager, matches) }

    /** The message the app shows on the activity (its snack bar), if any. */
    fun message(activity: Activity) = activity.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /** A server of this test's own, for tests that stop and restart it; the app uses it if called before its first request. */
    fun ownServer(): ContentServer = ContentServer.start(0).also { System.setProperty(NetworkModule.BASE_URL_PROPERTY, it.baseUrl()) }

    /** Starts server's twin on the same port after it was stopped. */
    fun restart(server: ContentServer): ContentServer = ContentServer.start(URI(server.baseUrl()).port)

    /** Routes to /home/main, waits for the store tab's login, then taps the 书架 tab. */
    fun open(): BookShopActivity {
        val home = openRoute<BookShopActivity>(ARouter.getInstance().build(RouterPath.main_page))
        TestSupport.idleUntil("the login") { GlobalConfig.getUserId() != "0" }
        tapTab(home.window.decorView, "书架")
        TestSupport.layout(home)
        TestSupport.settle() // the tab's bindings apply on the next frames
        return home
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
