/*
 * Tests the 书城 tab's four channel pages and its search entry, and checks that the channel pages
 * load their content again after the activity is recreated. openHome stores the policy agreement,
 * runs MainActivity and launches the home screen it starts. Every wait goes through until, which
 * lays the window out at 1080 by 1920 on each poll while waiting for a channel's server text.
 */
package com.ixneren.reader17ksdk.feature.main

import com.ixneren.reader17ksdk.feature.main.Home.openHome
import com.ixneren.reader17ksdk.feature.main.Home.startHome
import com.ixneren.reader17ksdk.feature.main.Home.tap
import com.ixneren.reader17ksdk.feature.main.Home.tapTab
import com.ixneren.reader17ksdk.feature.main.Home.until
import com.ixneren.reader17ksdk.feature.search.SearchActivity
import com.mirivel.wowo.reader.TestSupport.nextStartedActivity
import com.mirivel.wowo.reader.TestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The 书城 tab's channels 精选, 男生, 女生 and 分类, each with the server's content, and the search entry. */
@RunWith(RobolectricTestRunner::class)
class BookStoreTest {
    @Test
    fun theStoreShowsItsChannels() {
        val home = openHome()
        val root = home.window.decorView
        until("精选", home) { "主编力荐" in texts(root) }
        // The window's first five texts are the four channel tabs and 搜索, in this order.
        assertEquals(listOf("精选", "男生", "女生", "分类", "搜索"), texts(root).take(5))
        tapTab(root, "男生")
        // After each tab tap, the test waits for headings that only that channel shows.
        until("男生", home) { texts(root).containsAll(listOf("热血玄幻", "男生榜单")) }
        tapTab(root, "女生")
        until("女生", home) { texts(root).containsAll(listOf("甜宠言情", "女生榜单")) }
        tapTab(root, "分类")
        until("分类", home) { texts(root).containsAll(listOf("玄幻", "现言", "古言")) }
        tap(root, "搜索")
        assertEquals(SearchActivity::class.java.name, nextStartedActivity("the search").component!!.className)
    }

    @Test
    fun aRecreatedStoreLoadsTheSameChannels() {
        // startHome returns the controller so the activity can be recreated later.
        // controller.get() is called again each time because it returns the current instance.
        val controller = startHome()
        until("精选", controller.get()) { "主编力荐" in texts(controller.get().window.decorView) }
        tapTab(controller.get().window.decorView, "男生")
        until("男生", controller.get()) { "热血玄幻" in texts(controller.get().window.decorView) }
        // the system recreates the screen (a rotation, say): each restored channel page loads its own channel again
        controller.recreate()
        val home = controller.get()
        // The recreated screen comes back on 男生, the tab chosen before, and loads that channel
        // again without another tap.
        until("男生 again", home) { "热血玄幻" in texts(home.window.decorView) }
        // Switching to 精选 checks that the other restored page loads its channel too.
        tapTab(home.window.decorView, "精选")
        until("精选 again", home) { "主编力荐" in texts(home.window.decorView) }
    }
}
