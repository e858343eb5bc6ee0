/*
 * Drives the 书架 tab through an empty shelf, a refresh after books are shelved, a switch to cover
 * mode, and launches of the reader and search. Books are put on the shelf through the repository
 * with Home.shelve, and a pull to refresh makes the tab show them. TestApp.server first gets an
 * extra chapter for one book so that its row shows as updated. The cover mode chosen in the 更多
 * popup is saved under SHELF_MODE, and the check on a fresh home screen at the end relies on that.
 */
package com.ixneren.reader17ksdk.feature.main.bookshelf

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.feature.main.Home
import com.ixneren.reader17ksdk.feature.reader.ReadActivity
import com.ixneren.reader17ksdk.feature.search.SearchActivity
import com.ixneren.reader17ksdk.utils.SHELF_MODE
import com.ixneren.reader17ksdk.utils.sp.SharedPreferencesUtil
import com.mirivel.wowo.reader.TestApp
import com.mirivel.wowo.reader.TestSupport.idleUntil
import com.mirivel.wowo.reader.TestSupport.nextStartedActivity
import com.mirivel.wowo.reader.TestSupport.texts
import com.mirivel.wowo.reader.TestSupport.viewWithText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The 书架 tab lists the shelf in list and cover mode, marks updates and opens the reader. */
@RunWith(RobolectricTestRunner::class)
class BookshelfTest {
    @Test
    fun shelfListsTheBooksInBothModesAndOpensTheReader() {
        val home = Home.open()
        val root = Home.shelf(home)
        // Until anything is shelved, the tab shows its empty state with a link to the store.
        idleUntil("the empty shelf") { viewWithText(root, "书架空空如也") != null }
        Home.tap(root, "去书城逛逛")
        // 去书城逛逛 moves the home pager to page 1, the store, so the shelf tab is then chosen again.
        assertEquals(1, home.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        Home.tapTab(home.window.decorView, "书架")

        // Book 1003 is bookmarked at chapter index 2, id 1003002, with progress 40. Book 1004 gets
        // the default index 1 and progress 0.
        Home.shelve(1003, index = 2, progress = 40)
        Home.shelve(1004)
        // The added chapter becomes the newest chapter of book 1004, which its row then marks with
        // 更新. Book 1003 gets no new chapter.
        TestApp.server.addChapter(1004, "第五章 新的守夜人", "天亮了。")
        root.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh() // pull to refresh
        // List rows show the author and the latest chapter besides the name. For 山海行 these are
        // 青灯夜雨 and 第三章 九尾之丘.
        idleUntil("the list rows") { texts(root).containsAll(listOf("山海行", "青灯夜雨", "第三章 九尾之丘", "第五章 新的守夜人")) }
        assertEquals(null, viewWithText(root, "书架空空如也"))
        // The row's texts are exactly name, author, newest chapter and 更新, in this order.
        assertEquals(listOf("荒原守夜人", "孤舟客", "第五章 新的守夜人", "更新"), texts(Home.rowOf(root, "荒原守夜人")))
        assertFalse("更新" in texts(Home.rowOf(root, "山海行")))

        Home.tap(root, "更多")
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // 书封模式 switches the list to a three-column grid and stores 3 under SHELF_MODE. The 1
        // passed to getInt is only the default when nothing is stored.
        Home.tap(menu, "书封模式")
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, SharedPreferencesUtil.getInstance().getInt(SHELF_MODE, 1))
        // The same popup entry now offers the way back, 列表模式.
        assertEquals("列表模式", menu.findViewById<TextView>(R.id.menu_shelf_mode).text)
        // Cover cells show names but not authors, so 青灯夜雨 disappears.
        idleUntil("the cover cells") { texts(root).containsAll(listOf("山海行", "荒原守夜人")) && "青灯夜雨" !in texts(root) }

        Home.tap(root, "山海行")
        val read = nextStartedActivity("the reader")
        assertEquals(ReadActivity::class.java.name, read.component!!.className)
        // The reader opens at the stored bookmark, chapter 1003002 with progress 40.
        assertEquals(listOf("1003", "1003002", 40), listOf(read.getStringExtra("bookId"), read.getStringExtra("chapterId"), read.getIntExtra("progress", 0)))

        // the mode is kept: the next home screen starts with covers
        val again = Home.shelf(Home.open())
        // Home.open launches a new BookShopActivity, and its shelf starts as a grid because of the
        // stored mode.
        assertEquals(3, (again.findViewById<RecyclerView>(R.id.recycler_view).layoutManager as GridLayoutManager).spanCount)

        // root is still the first home screen's shelf, and its 搜索 button starts SearchActivity.
        Home.tap(root, "搜索")
        assertEquals(SearchActivity::class.java.name, nextStartedActivity("search").component!!.className)
    }
}
