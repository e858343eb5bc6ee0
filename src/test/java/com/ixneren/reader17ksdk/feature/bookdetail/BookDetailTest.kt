/*
 * Drives the book detail screen under Robolectric through the shared Home helpers. Each test opens
 * the logged-in home screen, routes to a detail page, taps views found by their shown text and
 * polls with idleUntil wherever the app loads data asynchronously. Every reader launch is reduced
 * by reader to bookId, chapterId and progress, so one list comparison checks where the reader
 * opens. The refresh test takes its own ContentServer from Home.ownServer before any request so it
 * can add chapters mid-test, and it stops that server in finally.
 */
package com.ixneren.reader17ksdk.feature.bookdetail

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.ixneren.reader17ksdk.data.AppDatabase
import com.ixneren.reader17ksdk.feature.main.Home
import com.ixneren.reader17ksdk.feature.reader.ReadActivity
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.utils.RouterPath
import com.mirivel.wowo.reader.TestSupport
import com.mirivel.wowo.reader.TestSupport.idleUntil
import com.mirivel.wowo.reader.TestSupport.nextStartedActivity
import com.mirivel.wowo.reader.TestSupport.texts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A book's detail modules, its catalog drawer, 加入书架 and the read buttons. */
@RunWith(RobolectricTestRunner::class)
class BookDetailTest {
    /**
     * The steps share one page, so their order matters: the book goes on the shelf only near the
     * end, which changes what 开始阅读 opens from an empty chapterId to the bookmark 1001001.
     */
    @Test
    fun detailShowsTheBookAndLeadsToTheShelfAndTheReader() {
        Home.open()
        val detail = Home.detail(1001, "星河剑尊")
        val root = detail.window.decorView
        // The page's modules sit in this RecyclerView, so a later module must be scrolled to and
        // laid out before its texts and buttons can be found.
        val modules = detail.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(texts(root).containsAll(listOf("修真", "热血", "少年", "连载", "目录")))
        assertTrue(texts(root).any { it.startsWith("边陲小镇的少年陆沉") })

        Home.tap(root, "开始阅读")
        // Before the book has a bookmark, the reader gets an empty chapterId and progress 0.
        assertEquals(listOf("1001", "", 0), reader(nextStartedActivity("the reader at the start")))

        // Position 2 holds the module with 展开全部内容 and 继续阅读下一章. The next chapter's id 1001002 is
        // the book id times 1000 plus index 2, the same scheme Home.shelve uses.
        modules.scrollToPosition(2)
        TestSupport.layout(detail)
        Home.tap(root, "展开全部内容")
        Home.tap(root, "继续阅读下一章")
        assertEquals(listOf("1001", "1001002", 0), reader(nextStartedActivity("the reader at chapter 2")))
        modules.scrollToPosition(3)
        TestSupport.layout(detail)
        assertTrue(texts(root).contains("版权信息"))

        // The page scrolls back to the top so the first module, which shows 目录, is bound again
        // before the tap.
        modules.scrollToPosition(0)
        TestSupport.layout(detail)
        Home.tap(root, "目录")
        val catalog = detail.findViewById<RecyclerView>(R.id.rv_catalog)
        // The drawer's chapters arrive asynchronously. Each poll lays the activity out again so
        // newly bound rows are counted, and book 1001 has four chapters.
        idleUntil("the catalog") { TestSupport.layout(detail); texts(catalog).size == 4 }
        val drawer = detail.findViewById<DrawerLayout>(R.id.drawer_layout)
        // An offscreen ARGB_8888 bitmap of the layout size gives the decor view a canvas to draw
        // frames into.
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        idleUntil("the drawer open") { root.draw(canvas); drawer.isDrawerOpen(Gravity.START) } // it slides as frames are drawn
        assertEquals(listOf("第一章 镇口的铁匠铺", "第二章 星落之夜", "第三章 雪原来客", "第四章 剑城的灯"), texts(catalog))
        // 倒序 reverses the list in place, and the toggle then reads 正序, which is checked below.
        Home.tap(root, "倒序")
        TestSupport.layout(detail)
        assertEquals(listOf("第四章 剑城的灯", "第三章 雪原来客", "第二章 星落之夜", "第一章 镇口的铁匠铺"), texts(catalog))
        assertNotNull(TestSupport.viewWithText(root, "正序"))
        // Tapping a row in the reversed list opens that chapter's own id, 1001003.
        Home.tap(catalog, "第三章 雪原来客")
        assertEquals(listOf("1001", "1001003", 0), reader(nextStartedActivity("the reader at chapter 3")))

        // The test waits for the label to become 已在书架, then checks both the server's shelf and the
        // Room row stored under the current user id.
        Home.tap(root, "加入书架")
        idleUntil("the book on the shelf") { "已在书架" in texts(root) }
        assertEquals(listOf(1001L), Home.serverShelf())
        // Room rejects queries on the main thread by default, so the lookup blocks on
        // Dispatchers.IO instead.
        val local = runBlocking(Dispatchers.IO) { AppDatabase.getInstance(RuntimeEnvironment.getApplication()).bookshelfDao().findById(1001, GlobalConfig.getUserId()) }
        assertEquals("星河剑尊", local!!.bookName)
        Home.tap(root, "开始阅读")
        // With the book shelved, 开始阅读 opens the stored bookmark, chapter 1001001, instead of an
        // empty chapterId.
        assertEquals(listOf("1001", "1001001", 0), reader(nextStartedActivity("the reader at the bookmark")))

        // Routing to the same book's detail again makes the earlier page finish.
        assertFalse(detail.isFinishing)
        Home.detail(1001, "星河剑尊")
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aRefreshShowsTheReloadedBookAndCatalog() {
        // This server must start before the app's first request to be used at all. The finally
        // block stops it even if an assertion fails.
        val server = Home.ownServer()
        try {
            Home.open()
            val detail = Home.detail(1001, "星河剑尊")
            val root = detail.window.decorView
            Home.tap(root, "目录")
            val catalog = detail.findViewById<RecyclerView>(R.id.rv_catalog)
            idleUntil("the catalog") { TestSupport.layout(detail); texts(catalog).size == 4 }
            // The update time is the first shown text that starts with a yyyy-MM-dd date. It is a
            // lambda, so every call reads the screen again.
            val updated = { texts(root).first { it.matches(Regex("\\d{4}-\\d{2}-\\d{2} .*")) } }
            val before = updated()
            val refresh = detail.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            server.addChapter(1001, "第五章 新的一章", "新的一章。")
            refresh.autoRefresh() // pull to refresh
            // The wait needs both the new chapter and a changed update time, which shows that the
            // refresh reloaded the book head as well as the catalog.
            idleUntil("the new chapter") { TestSupport.layout(detail); "第五章 新的一章" in texts(catalog) && updated() != before }
            // a second update, a second later: the changed head is bound into the row the first change set aside
            idleUntil("the first refresh's end") { TestSupport.layout(detail); refresh.state == RefreshState.None }
            // Sleeping a full second keeps the second update time apart from the first, so the
            // next wait can see it change.
            Thread.sleep(1000)
            val once = updated()
            server.addChapter(1001, "第六章 又一章", "又一章。")
            refresh.autoRefresh()
            idleUntil("the second new chapter") { TestSupport.layout(detail); "第六章 又一章" in texts(catalog) && updated() != once }
            // Each tag must appear exactly once after two refreshes, which shows that rebinding
            // the head did not add its tags again.
            assertEquals(listOf(1, 1, 1), listOf("修真", "热血", "少年").map { tag -> texts(root).count { it == tag } })
            Home.tap(catalog, "第五章 新的一章")
            // Chapter 5 gets its id the same way as the others: 1001 × 1000 + 5 = 1001005.
            assertEquals(listOf("1001", "1001005", 0), reader(nextStartedActivity("the reader at chapter 5")))
        } finally {
            server.stop()
        }
    }

    /**
     * Asserts that the intent targets ReadActivity and returns [bookId, chapterId, progress].
     * Progress defaults to -1 so that a missing extra cannot pass as 0.
     */
    private fun reader(intent: Intent): List<Any?> {
        assertEquals(ReadActivity::class.java.name, intent.component!!.className)
        return listOf(intent.getStringExtra("bookId"), intent.getStringExtra("chapterId"), intent.getIntExtra("progress", -1))
    }

    @Test
    fun anUnknownBookShowsTheRetryView() {
        Home.open()
        // The route is built directly because Home.detail would wait for a book name that never
        // appears.
        ARouter.getInstance().build(RouterPath.book_detail_page).withLong("bookId", 9).navigation()
        val detail = TestSupport.launch<BookdetailActivity>(nextStartedActivity("the detail page")).get()
        idleUntil("the retry view") { "网络异常，点击重试" in texts(detail.window.decorView) }
    }
}
