package com.ixneren.reader17ksdk.feature.bookdetail

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.R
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

/** Job 12: a book's detail modules, its catalog drawer, 加入书架 and the read buttons. */
@RunWith(RobolectricTestRunner::class)
class BookDetailTest {
    @Test
    fun detailShowsTheBookAndLeadsToTheShelfAndTheReader() {
        Home.open()
        val detail = Home.detail(1001, "星河剑尊")
        val root = detail.window.decorView
        val modules = detail.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(texts(root).containsAll(listOf("修真", "热血", "少年", "连载", "目录")))
        assertTrue(texts(root).any { it.startsWith("边陲小镇的少年陆沉") })

        Home.tap(root, "开始阅读")
        assertEquals(listOf("1001", "", 0), reader(nextStartedActivity("the reader at the start")))

        modules.scrollToPosition(2)
        TestSupport.layout(detail)
        Home.tap(root, "展开全部内容")
        Home.tap(root, "继续阅读下一章")
        assertEquals(listOf("1001", "1001002", 0), reader(nextStartedActivity("the reader at chapter 2")))
        modules.scrollToPosition(3)
        TestSupport.layout(detail)
        assertTrue(texts(root).contains("版权信息"))

        modules.scrollToPosition(0)
        TestSupport.layout(detail)
        Home.tap(root, "目录")
        val catalog = detail.findViewById<RecyclerView>(R.id.rv_catalog)
        idleUntil("the catalog") { TestSupport.layout(detail); texts(catalog).size == 4 }
        val drawer = detail.findViewById<DrawerLayout>(R.id.drawer_layout)
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        idleUntil("the drawer open") { root.draw(canvas); drawer.isDrawerOpen(Gravity.START) } // it slides as frames are drawn
        assertEquals(listOf("第一章 镇口的铁匠铺", "第二章 星落之夜", "第三章 雪原来客", "第四章 剑城的灯"), texts(catalog))
        Home.tap(root, "倒序")
        TestSupport.layout(detail)
        assertEquals(listOf("第四章 剑城的灯", "第三章 雪原来客", "第二章 星落之夜", "第一章 镇口的铁匠铺"), texts(catalog))
        assertNotNull(TestSupport.viewWithText(root, "正序"))
        Home.tap(catalog, "第三章 雪原来客")
        assertEquals(listOf("1001", "1001003", 0), reader(nextStartedActivity("the reader at chapter 3")))

        Home.tap(root, "加入书架")
        idleUntil("the book on the shelf") { "已在书架" in texts(root) }
        assertEquals(listOf(1001L), Home.serverShelf())
        val local = runBlocking(Dispatchers.IO) { AppDatabase.getInstance(RuntimeEnvironment.getApplication()).bookshelfDao().findById(1001, GlobalConfig.getUserId()) }
        assertEquals("星河剑尊", local!!.bookName)
        Home.tap(root, "开始阅读")
        assertEquals(listOf("1001", "1001001", 0), reader(nextStartedActivity("the reader at the bookmark")))

        assertFalse(detail.isFinishing)
        Home.detail(1001, "星河剑尊")
        assertTrue(detail.isFinishing)
    }

    private fun reader(intent: Intent): List<Any?> {
        assertEquals(ReadActivity::class.java.name, intent.component!!.className)
        return listOf(intent.getStringExtra("bookId"), intent.getStringExtra("chapterId"), intent.getIntExtra("progress", -1))
    }

    @Test
    fun anUnknownBookShowsTheRetryView() {
        Home.open()
        ARouter.getInstance().build(RouterPath.book_detail_page).withLong("bookId", 9).navigation()
        val detail = TestSupport.launch<BookdetailActivity>(nextStartedActivity("the detail page")).get()
        idleUntil("the retry view") { "网络异常，点击重试" in texts(detail.window.decorView) }
    }
}
