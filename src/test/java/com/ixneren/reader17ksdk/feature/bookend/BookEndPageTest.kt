/*
 * Checks the book-end page for book 1001. It fills rv_recommend from the server, shows the host's
 * ad container, ignores a second start while it is on top, opens a tapped recommendation's detail
 * page and finishes from the toolbar's navigation button.
 */
package com.ixneren.reader17ksdk.feature.bookend

import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailActivity
import com.ixneren.reader17ksdk.feature.main.Home
import com.mirivel.wowo.reader.TestSupport
import com.mirivel.wowo.reader.TestSupport.idleUntil
import com.mirivel.wowo.reader.TestSupport.nextStartedActivity
import com.mirivel.wowo.reader.TestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The book-end page lists the server's recommendations, shows the host's ad and leads to a detail page. */
@RunWith(RobolectricTestRunner::class)
class BookEndPageTest {
    @Test
    fun bookEndPageRecommendsBooks() {
        // The logged-in home screen from Home.open is the activity the page is started from.
        BookEndPageActivity.start(Home.open(), "1001")
        val end = TestSupport.launch<BookEndPageActivity>(nextStartedActivity("the book-end page")).get()
        TestSupport.layout(end)
        val list = end.findViewById<View>(R.id.rv_recommend)
        idleUntil("the recommendations") { TestSupport.layout(end); texts(list).containsAll(listOf("万古丹帝", "山海行", "荒原守夜人")) }
        // The ad container holds only the host's text, so its list of texts is exactly that one
        // item.
        assertEquals(listOf("广告"), texts(end.findViewById<RelativeLayout>(R.id.rl_ad_container)))
        // while the page is on top, reading past the end again opens no second one
        BookEndPageActivity.start(end, "1001")
        // Robolectric records every started activity, so a null here means the second start
        // launched nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        Home.tap(list, "山海行")
        val detail = nextStartedActivity("the detail page")
        assertEquals(BookdetailActivity::class.java.name, detail.component!!.className)
        // 山海行 is book 1003, sent as a long extra. The default 0 keeps a missing extra from
        // matching.
        assertEquals(1003L, detail.getLongExtra("bookId", 0))

        // The toolbar's navigation icon is its first ImageButton child, and clicking it finishes
        // the page.
        end.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        assertTrue(end.isFinishing)
    }
}
