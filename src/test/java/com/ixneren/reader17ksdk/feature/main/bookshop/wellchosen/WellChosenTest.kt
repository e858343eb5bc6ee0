/*
 * Drives the home screen against the test server and checks the well-chosen page. Its modules
 * appear, tapping a book starts the detail activity with that book's id, and a change module swaps
 * its books. A rank card's 更多 and a rank module's list switch carry over to RankFragment on the
 * rank tab, and a failed first load shows a retry view. Each test starts with openHome and reads
 * views through the window's decorView, polling with until because the page fills in after the
 * server answers. The user id stored in shared preferences shows whether the login step ran.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailActivity
import com.ixneren.reader17ksdk.feature.main.Home.books
import com.ixneren.reader17ksdk.feature.main.Home.message
import com.ixneren.reader17ksdk.feature.main.Home.openHome
import com.ixneren.reader17ksdk.feature.main.Home.ownServer
import com.ixneren.reader17ksdk.feature.main.Home.restart
import com.ixneren.reader17ksdk.feature.main.Home.rowOf
import com.ixneren.reader17ksdk.feature.main.Home.tap
import com.ixneren.reader17ksdk.feature.main.Home.tapTab
import com.ixneren.reader17ksdk.feature.main.Home.until
import com.ixneren.reader17ksdk.feature.main.Home.viewOf
import com.ixneren.reader17ksdk.feature.main.ranks.RankFragment
import com.ixneren.reader17ksdk.utils.USERID
import com.ixneren.reader17ksdk.utils.sp.SharedPreferencesUtil
import com.mirivel.wowo.reader.TestSupport.nextStartedActivity
import com.mirivel.wowo.reader.TestSupport.texts
import com.mirivel.wowo.reader.TestSupport.viewWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A channel's well-chosen page, its modules from the server and what their taps do. */
@RunWith(RobolectricTestRunner::class)
class WellChosenTest {
    /**
     * Read again on every access, so it shows whatever a login has stored since; the default "0"
     * comes back while USERID is unset.
     */
    private val userId get() = SharedPreferencesUtil.getInstance().getString(USERID, "0")

    @Test
    fun theChoicePageShowsItsModulesAndOpensWhatIsTapped() {
        val home = openHome()
        val root = home.window.decorView
        // Titles expected on the page, ending with the list-end footer; containsAll ignores order,
        // so only their presence is checked.
        val modules = listOf("书架", "分类", "排行", "主编力荐", "男生人气榜", "女生人气榜", "大家都在看", "完本精选", "新书速递", "分类精选", "已经到底了")
        until("the modules", home, 5000) { texts(root).containsAll(modules) }
        // the first visit logged in as the server's new user
        assertTrue(userId.toInt() > 10000)

        tap(root, "星河剑尊")
        val detail = nextStartedActivity("the book's detail")
        assertEquals(BookdetailActivity::class.java.name, detail.component!!.className)
        // 0 is the default for a missing extra, so an intent without bookId fails this check
        // rather than passing.
        assertEquals(1001L, detail.getLongExtra("bookId", 0))

        val picks = rowOf(root, "主编力荐")
        assertEquals(listOf("星河剑尊", "晚风与你", "万古丹帝", "星光恰好"), books(picks))
        tap(picks, "换一换")
        // The swap is awaited instead of asserted at once, since the next four may come in after
        // the tap returns.
        until("the next picks", home, 5000) { books(picks) == listOf("山海行", "长安花事", "荒原守夜人", "凤鸣九阙") }
        // a change module with fewer than four books has no other four to change to
        val news = rowOf(root, "新书速递")
        // No wait follows this tap: the same three books must still be in the row right after it.
        tap(news, "换一换")
        assertEquals(listOf("凤鸣九阙", "山海行", "晚风与你"), books(news))

        // a rank card's 更多 opens that list on the rank tab
        var card: View = viewWithText(root, "女生人气榜")!!
        // Walks up from the title until an ancestor holds a 更多 view, so the tap reaches this
        // card's 更多 and not another card's; the cast or !! fails the test if none is found.
        while (viewWithText(card, "更多") == null) card = card.parent as View
        tap(card, "更多")
        // The rank tab opens on the list named by the card, shown by that list's four books in
        // order.
        until("女生人气榜 on the rank tab", home) { books(viewOf<RankFragment>(home)) == listOf("星光恰好", "晚风与你", "凤鸣九阙", "长安花事") }
    }

    @Test
    fun aRankModuleSwitchesItsListAndOpensTheOneChosen() {
        val home = openHome()
        val root = home.window.decorView
        tapTab(root, "男生")
        until("男生榜单", home, 5000) { "男生榜单" in texts(root) }
        val module = rowOf(root, "男生榜单")
        assertEquals("星河剑尊", books(module)[0])
        tap(module, "男生完结榜")
        // its two books, and no slot keeps a book of the other list
        until("男生完结榜 in the module", home, 5000) { books(module) == listOf("万古丹帝", "荒原守夜人") }
        tap(module, "查看完整榜单")
        until("男生完结榜 on the rank tab", home) { books(viewOf<RankFragment>(home)) == listOf("万古丹帝", "荒原守夜人") }
    }

    @Test
    fun aFailedLoadShowsTheErrorViewUntilARetryLoadsAndLogsIn() {
        val server = ownServer()
        // Stopping the server before the home opens makes the very first load fail.
        server.stop()
        val home = openHome()
        val root = home.window.decorView
        until("the error view", home) { viewWithText(root, "网络异常，点击重试") != null }
        assertEquals("网络连接失败，请检查网络", message(home))
        // The failed load never logged in, so the stored user id is still the default "0".
        assertEquals("0", userId)

        // The finally block stops the restarted server even when an assertion fails, so it is not
        // left running.
        val again = restart(server)
        try {
            // The error view itself is the retry button; this load succeeds and logs in.
            tap(root, "网络异常，点击重试")
            until("the modules", home) { "主编力荐" in texts(root) }
            assertTrue(userId.toInt() > 10000)
        } finally {
            again.stop()
        }
    }
}
