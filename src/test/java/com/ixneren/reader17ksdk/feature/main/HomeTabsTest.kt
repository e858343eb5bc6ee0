/*
 * Checks the home screen's three bottom tabs and the ways to choose one: a tap, a ChangeTabEvent
 * posted on the default EventBus, and a route to the main page that carries a WellChosenActionType
 * action. It also reads the ad intervals that the app stores in TangYuanSharedPrefUtils after
 * loading its config. Each route opens a new BookShopActivity through openRoute, and every check
 * polls through until.
 */
package com.ixneren.reader17ksdk.feature.main

import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader17ksdk.feature.main.Home.books
import com.ixneren.reader17ksdk.feature.main.Home.openRoute
import com.ixneren.reader17ksdk.feature.main.Home.openHome
import com.ixneren.reader17ksdk.feature.main.Home.tapTab
import com.ixneren.reader17ksdk.feature.main.Home.until
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenActionType
import com.ixneren.reader17ksdk.utils.RouterPath
import com.mirivel.wowo.reader.TestSupport.texts
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home screen's tabs 书架, 书城 and 排行, chosen by a tap, the start action or a ChangeTabEvent. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    @Test
    fun theHomeScreenOpensOnTheStoreAndSwitchesTabs() {
        val home = openHome()
        val root = home.window.decorView
        until("the store", home) { "主编力荐" in texts(root) }
        // The bottom tabs are the last three texts in the window, after all of the store's
        // content.
        assertEquals(listOf("书架", "书城", "排行"), texts(root).takeLast(3))
        // the ad config's intervals, kept in milliseconds
        until("the ad config", home) { TangYuanSharedPrefUtils.getInstance().getLong("readerDialogAdInterval", -1) == 600_000L }
        // This value is read after the wait above has seen the config stored: 120_000 ms is 2
        // minutes, and the 600_000 ms above is 10 minutes.
        assertEquals(120_000L, TangYuanSharedPrefUtils.getInstance().getLong("readerFirstDialogAdInterval", -1))

        tapTab(root, "排行")
        until("the ranks", home) { "男生人气榜" in texts(root) }
        // ChangeTabEvent(0) selects the first tab, 书架, which is empty because this user has
        // shelved nothing.
        EventBus.getDefault().post(ChangeTabEvent(0))
        until("the shelf", home) { "去书城逛逛" in texts(root) && "书架空空如也" in texts(root) }

        // GO_BOOKSHELF makes the newly routed home screen start on the shelf tab.
        val shelf = openRoute<BookShopActivity>(ARouter.getInstance().build(RouterPath.main_page).withSerializable("action", WellChosenActionType.GO_BOOKSHELF))
        until("the shelf tab", shelf) { "书架空空如也" in texts(shelf.window.decorView) }

        // GO_RANK with billboardId 22 and topLabelType 2 opens the 女生完结榜 chart, whose books must
        // be 1006 and 1007 in this order.
        val rank = openRoute<BookShopActivity>(ARouter.getInstance().build(RouterPath.main_page).withSerializable("action", WellChosenActionType.GO_RANK)
            .withString("billboardId", "22").withString("topLabelType", "2"))
        until("女生完结榜", rank) { books(rank.window.decorView) == listOf("星光恰好", "长安花事") }
    }
}
