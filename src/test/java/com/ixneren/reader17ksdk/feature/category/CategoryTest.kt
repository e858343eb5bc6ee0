/*
 * Follows a user from the store's 分类 tab into one category's book list and through its filter
 * panel. The category fragment is found with viewOf, and the intent from the tapped category is
 * checked and then launched by hand. The list's titles are read with books, which keeps only known
 * book names in shown order. The local choose helper opens the filter from the toolbar menu,
 * clicks the given options and confirms. The last steps check that back closes an open filter
 * before it closes the screen.
 */
package com.ixneren.reader17ksdk.feature.category

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailActivity
import com.ixneren.reader17ksdk.feature.category.categotyleveltwo.CategoryLevelTwoBookListActivity
import com.ixneren.reader17ksdk.feature.main.Home.books
import com.ixneren.reader17ksdk.feature.main.Home.openHome
import com.ixneren.reader17ksdk.feature.main.Home.tap
import com.ixneren.reader17ksdk.feature.main.Home.tapTab
import com.ixneren.reader17ksdk.feature.main.Home.until
import com.ixneren.reader17ksdk.feature.main.Home.viewOf
import com.mirivel.wowo.reader.TestSupport.launch
import com.mirivel.wowo.reader.TestSupport.nextStartedActivity
import com.mirivel.wowo.reader.TestSupport.texts
import com.mirivel.wowo.reader.TestSupport.viewWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The store's categories, a category's paged books, its filter and back. */
@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    @Test
    fun aCategoryListsItsBooksFilteredAsChosen() {
        val home = openHome()
        tapTab(home.window.decorView, "分类")
        // The first three category labels come from the server, and take(3) ignores the rest of
        // the list.
        until("the categories", home) { texts(viewOf<CategoryFragment>(home)).take(3) == listOf("玄幻", "现言", "古言") }
        tap(viewOf<CategoryFragment>(home), "玄幻")
        val intent = nextStartedActivity("the category's books")
        // 玄幻 is category 1, and both extras travel as strings.
        assertEquals(listOf("1", "玄幻"), listOf(intent.getStringExtra("categoryId"), intent.getStringExtra("categoryName")))

        val list = launch<CategoryLevelTwoBookListActivity>(intent).get()
        val root = list.window.decorView
        // until lays the window out on every poll, so rows further down get bound and all four
        // books can be compared in order.
        until("the books", list) { books(root) == listOf("星河剑尊", "万古丹帝", "山海行", "荒原守夜人") }
        assertTrue("玄幻" in texts(root))

        val panel = list.findViewById<View>(R.id.fl_category_filter_view)
        val filter = list.findViewById<View>(R.id.category_filter_view)
        // Each call opens the panel afresh from the toolbar's filter action and asserts that it is
        // visible. The options are applied only when 确定 is tapped.
        fun choose(vararg options: String) {
            list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.filter, 0)
            assertEquals(View.VISIBLE, panel.visibility)
            // The !! fails the test at once if an option label is not in the panel.
            for (o in options) viewWithText(filter, o)!!.performClick()
            tap(filter, "确定")
        }
        choose("完结")
        // 完结 keeps the finished books 万古丹帝 and 荒原守夜人, books 1002 and 1004.
        until("the finished books", list) { books(root) == listOf("万古丹帝", "荒原守夜人") }
        choose("连载", "30-100万")
        // Status and word-count range combine here, and only 山海行 is both 连载 and in 30-100万.
        until("the serials of 30-100万", list) { books(root) == listOf("山海行") }

        tap(root, "山海行")
        val detail = nextStartedActivity("the book's detail")
        assertEquals(BookdetailActivity::class.java.name, detail.component!!.className)
        // 山海行 is book 1003, the third entry of BOOKS, which lists books in id order from 1001.
        assertEquals(1003L, detail.getLongExtra("bookId", 0))

        // back closes an open filter first, then the screen
        list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.filter, 0)
        // The first back only hides the open panel, and the activity keeps running.
        list.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, panel.visibility)
        assertFalse(list.isFinishing)
        list.onBackPressedDispatcher.onBackPressed()
        assertTrue(list.isFinishing)
    }
}
