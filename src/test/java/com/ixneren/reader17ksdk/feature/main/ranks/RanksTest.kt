/*
 * Opens the rank tab from home and checks RankFragment. It shows the two 男生 lists, the chosen
 * list's books next to their rank markers, and a tapped book's detail page. When a list fails to
 * load, an empty view appears and a tap on it retries the load. The fragment is fetched with
 * viewOf each time and polled with until, since list contents arrive from the server after each
 * switch.
 */
package com.ixneren.reader17ksdk.feature.main.ranks

import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailActivity
import com.ixneren.reader17ksdk.feature.main.Home.books
import com.ixneren.reader17ksdk.feature.main.Home.message
import com.ixneren.reader17ksdk.feature.main.Home.openHome
import com.ixneren.reader17ksdk.feature.main.Home.ownServer
import com.ixneren.reader17ksdk.feature.main.Home.restart
import com.ixneren.reader17ksdk.feature.main.Home.tap
import com.ixneren.reader17ksdk.feature.main.Home.tapTab
import com.ixneren.reader17ksdk.feature.main.Home.until
import com.ixneren.reader17ksdk.feature.main.Home.viewOf
import com.mirivel.wowo.reader.TestSupport.nextStartedActivity
import com.mirivel.wowo.reader.TestSupport.texts
import com.mirivel.wowo.reader.TestSupport.viewWithText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rank tab's lists and the chosen list's ranked books. */
@RunWith(RobolectricTestRunner::class)
class RanksTest {
    @Test
    fun theRankTabShowsTheListsAndTheChosenListsBooks() {
        val home = openHome()
        tapTab(home.window.decorView, "排行")
        // Waits for the default list's four books before reading any texts.
        until("男生人气榜", home) { books(viewOf<RankFragment>(home)).size == 4 }
        val ranks = viewOf<RankFragment>(home)
        // Only the list names end in 榜; the order is the order of the view tree.
        assertEquals(listOf("男生人气榜", "男生完结榜"), texts(ranks).filter { it.endsWith("榜") })
        // Keeps rank markers and book names in view order, so each book directly follows its
        // marker; the fourth marker reads "4." unlike the first three.
        assertEquals(listOf("1", "星河剑尊", "2", "万古丹帝", "3", "山海行", "4.", "荒原守夜人"),
            texts(ranks).filter { it in listOf("1", "2", "3", "4.") || it in books(ranks) })

        tap(ranks, "男生完结榜")
        until("男生完结榜", home) { books(viewOf<RankFragment>(home)) == listOf("万古丹帝", "荒原守夜人") }
        tap(viewOf<RankFragment>(home), "荒原守夜人")
        val detail = nextStartedActivity("the book's detail")
        assertEquals(BookdetailActivity::class.java.name, detail.component!!.className)
        // The detail intent carries the tapped book's id as a Long extra.
        assertEquals(1004L, detail.getLongExtra("bookId", 0))
    }

    @Test
    fun aListThatFailsToLoadIsRetriedByATap() {
        val server = ownServer()
        val home = openHome()
        tapTab(home.window.decorView, "排行")
        until("男生人气榜", home) { books(viewOf<RankFragment>(home)).size == 4 }
        // The server stops only after the default list has loaded, so only the switch to 男生完结榜
        // fails.
        server.stop()
        tap(viewOf<RankFragment>(home), "男生完结榜")
        until("the empty view", home) { viewWithText(viewOf<RankFragment>(home), "暂无上榜书籍") != null }
        assertEquals("网络连接失败，请检查网络", message(home))

        val again = restart(server)
        try {
            // The empty view doubles as the retry target once the server is back.
            tap(viewOf<RankFragment>(home), "暂无上榜书籍")
            until("男生完结榜", home) { books(viewOf<RankFragment>(home)) == listOf("万古丹帝", "荒原守夜人") }
        } finally {
            again.stop()
        }
    }
}
