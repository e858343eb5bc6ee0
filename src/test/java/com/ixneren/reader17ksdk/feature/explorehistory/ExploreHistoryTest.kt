/*
 * Checks the browsing history screen that openHistory reaches through the shelf tab's 更多 popup. At
 * first the screen is empty, shows 暂无浏览记录 and closes from the icon beside its title. After detail
 * pages for 1001, 1006 and 1001 again are opened, it lists each book once, the latest visit first.
 * Tapping a row starts that book's detail page.
 */
package com.ixneren.reader17ksdk.feature.explorehistory

import android.view.View
import android.view.ViewGroup
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailActivity
import com.ixneren.reader17ksdk.feature.main.Home
import com.mirivel.wowo.reader.TestSupport
import com.mirivel.wowo.reader.TestSupport.idleUntil
import com.mirivel.wowo.reader.TestSupport.nextStartedActivity
import com.mirivel.wowo.reader.TestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shelf menu's 浏览历史 lists the opened detail pages, the latest first; a row opens the detail. */
@RunWith(RobolectricTestRunner::class)
class ExploreHistoryTest {
    @Test
    fun visitedDetailsAreListedLatestFirst() {
        val home = Home.open()
        var history = openHistory(Home.shelf(home))
        // A fresh user has no visits yet, so the empty text shows.
        idleUntil("the empty history") { "暂无浏览记录" in texts(history.window.decorView) }
        // the top bar's close icon sits before its title
        (TestSupport.viewWithText(history.window.decorView, "浏览历史")!!.parent as ViewGroup).getChildAt(0).performClick()
        assertTrue(history.isFinishing)

        // Each Home.detail waits until the book's name shows, so every visit is complete before
        // the next one starts.
        Home.detail(1001, "星河剑尊")
        Home.detail(1006, "星光恰好")
        Home.detail(1001, "星河剑尊") // a second visit moves the book up
        history = openHistory(Home.shelf(home))
        val root = history.window.decorView
        // Filtering for texts that start with 星 keeps both book names in row order. The revisited
        // 星河剑尊 must appear once, before 星光恰好.
        idleUntil("the visits, latest first") { texts(root).filter { it.startsWith("星") } == listOf("星河剑尊", "星光恰好") }
        assertTrue("暂无浏览记录" !in texts(root))
        Home.tap(root, "星河剑尊")
        val detail = nextStartedActivity("the detail page")
        assertEquals(BookdetailActivity::class.java.name, detail.component!!.className)
        assertEquals(1001L, detail.getLongExtra("bookId", 0))
    }

    /**
     * Taps 更多 and then 浏览历史 in the popup, launches the started activity and lays it out once so
     * its views exist before any wait.
     */
    private fun openHistory(shelf: View): ExploreHistoryActivity {
        Home.tap(shelf, "更多")
        Home.tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "浏览历史")
        return TestSupport.launch<ExploreHistoryActivity>(nextStartedActivity("the history")).get().also { TestSupport.layout(it) }
    }
}
