/*
 * Walks the search screen, opened from the shelf. It checks the guessed books paged by 换一换, a tap
 * to a detail page, suggestions for typed text, results with the match coloured, an empty result,
 * and history entries that can be deleted, tapped or cleared. It also checks that a recreated
 * activity keeps a single SearchFragment. The box is the DropDownEditText et_search, whose
 * listView shows either suggestions or history. dropDown, results and guessed read texts after a
 * fresh layout, and searchKey fires the IME search action that starts a search.
 */
package com.ixneren.reader17ksdk.feature.search

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailActivity
import com.ixneren.reader17ksdk.feature.main.Home
import com.ixneren.reader17ksdk.views.edit.DropDownEditText
import com.mirivel.wowo.reader.TestSupport
import com.mirivel.wowo.reader.TestSupport.idleUntil
import com.mirivel.wowo.reader.TestSupport.nextStartedActivity
import com.mirivel.wowo.reader.TestSupport.texts
import com.mirivel.wowo.reader.TestSupport.viewWithText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Guessed books, suggestions, highlighted results, the search history and the way to a detail page. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * Set once the activity launches and again after recreate; root and box are getters, so they
     * always follow the current activity.
     */
    private lateinit var search: SearchActivity
    private val root get() = search.window.decorView
    private val box get() = search.findViewById<DropDownEditText>(R.id.et_search)

    @Test
    fun searchShowsSuggestionsResultsAndHistory() {
        Home.tap(Home.shelf(Home.open()), "搜索")
        val controller = TestSupport.launch<SearchActivity>(nextStartedActivity("search"))
        search = controller.get()
        TestSupport.layout(search)
        val firstTen = listOf("星河剑尊", "万古丹帝", "山海行", "荒原守夜人", "晚风与你", "星光恰好", "长安花事", "凤鸣九阙", "竹影清风", "桃花渡")
        idleUntil("the guessed books") { guessed() == firstTen }
        Home.tap(root, "换一换")
        // The second page holds the remaining three books.
        assertEquals(listOf("锦书难托", "雁回楼", "梅雪争春"), guessed())
        Home.tap(root, "换一换")
        // A third 换一换 wraps around to the first ten.
        assertEquals(firstTen, guessed())
        Home.tap(root, "山海行")
        assertEquals(1003L, detailOpened())

        box.setText("星")
        idleUntil("the suggestions") { dropDown() == listOf("搜索建议", "星河剑尊", "星光恰好") }
        searchKey()
        idleUntil("the results") { results() == listOf("星河剑尊", "星光恰好") }
        val name = viewWithText(search.findViewById(R.id.recycler_view), "星光恰好")!!.text as Spanned
        // The single coloured span starts at index 0, where the typed 星 begins 星光恰好.
        assertEquals(0, name.getSpanStart(name.getSpans(0, name.length, ForegroundColorSpan::class.java).single()))

        box.setText("苏小暖") // an author
        searchKey()
        box.setText("zzz")
        searchKey()
        idleUntil("no results") { "暂无搜索结果" in texts(root) }

        box.setText("")
        // With the box empty, the drop-down shows the history newest first, with the clear entry
        // last.
        idleUntil("the history") { dropDown() == listOf("zzz", "苏小暖", "星", "清空搜索历史") }
        searchKey() // an empty box starts no search: the history stays open
        TestSupport.settle()
        assertEquals(listOf("zzz", "苏小暖", "星", "清空搜索历史"), dropDown())
        // the delete button of the entry zzz
        (listView().getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        idleUntil("the history without zzz") { dropDown() == listOf("苏小暖", "星", "清空搜索历史") }
        // Tapping the top history row, 苏小暖, runs that search again and lists the author's books.
        listView().performItemClick(listView().getChildAt(0), 0, 0)
        idleUntil("the author's books") { results() == listOf("晚风与你", "长安花事") }
        Home.tap(search.findViewById(R.id.recycler_view), "长安花事")
        assertEquals(1007L, detailOpened())

        box.setText("")
        idleUntil("the history") { dropDown() == listOf("苏小暖", "星", "清空搜索历史") }
        // Position 2 is the 清空搜索历史 row; clearing hides the whole drop-down container.
        listView().performItemClick(listView().getChildAt(2), 2, 2)
        idleUntil("the cleared history") { search.findViewById<View>(R.id.fl_search_container).visibility == View.GONE }

        // recreated by the system (a rotation, say), the screen gets its one search page back
        controller.recreate()
        search = controller.get()
        // count rather than single, so both zero and duplicate fragments fail the check.
        assertEquals(1, search.supportFragmentManager.fragments.count { it is SearchFragment })
    }

    private fun guessed() = texts(search.findViewById(R.id.hot_word_flowlayout))

    private fun listView(): ListView = box.listView

    private fun dropDown(): List<String> {
        TestSupport.layout(search)
        // A hidden container yields an empty list, so a stale list view never matches.
        return if (search.findViewById<View>(R.id.fl_search_container).visibility == View.VISIBLE) texts(listView()) else emptyList()
    }

    private fun results(): List<String> {
        TestSupport.layout(search)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        // Takes each row's first text, the book name, and skips rows without any text.
        return if (list.visibility != View.VISIBLE) emptyList() else (0 until list.childCount).mapNotNull { texts(list.getChildAt(it)).firstOrNull() }
    }

    private fun searchKey() = box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

    private fun detailOpened(): Long {
        val intent = nextStartedActivity("the detail page")
        assertEquals(BookdetailActivity::class.java.name, intent.component!!.className)
        // Returns 0 when the intent carries no bookId.
        return intent.getLongExtra("bookId", 0)
    }
}
