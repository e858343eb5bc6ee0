/*
 * Tests bulk deletion in the shelf manager. Three books are shelved with Home.shelve, and the
 * manager is opened from the shelf tab's 更多 popup. The test toggles selections one by one and all
 * at once, deletes two books, and checks that both the server's shelf and the still-open shelf tab
 * lose them. Selection is read by marks from each row's first child and polled, because rows
 * rebind a frame later.
 */
package com.ixneren.reader17ksdk.feature.bookshelfmanager

import android.view.View
import android.view.ViewGroup
import com.ixneren.reader17ksdk.feature.main.Home
import com.mirivel.wowo.reader.TestSupport
import com.mirivel.wowo.reader.TestSupport.idleUntil
import com.mirivel.wowo.reader.TestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shelf menu's 管理书架 selects books and deletes them from the server and the shelf. */
@RunWith(RobolectricTestRunner::class)
class BookshelfManagerTest {
    /**
     * These are the names of books 1001, 1002 and 1003, in the order marks reports their check
     * states.
     */
    private val names = listOf("星河剑尊", "万古丹帝", "山海行")

    @Test
    fun selectedBooksAreDeletedAndTheShelfReloads() {
        val home = Home.open()
        val shelf = Home.shelf(home)
        // Shelving goes through the repository, not the UI, so the shelf tab shows the books only
        // after the wait below.
        listOf(1001L, 1002L, 1003L).forEach { Home.shelve(it) }
        idleUntil("the shelf") { texts(shelf).containsAll(names) }
        Home.tap(shelf, "更多")
        // The 更多 menu is a PopupWindow outside the activity's views, so it is reached through
        // Robolectric's latest popup.
        Home.tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "管理书架")
        val manager = TestSupport.launch<BookshelfMangerActivity>(TestSupport.nextStartedActivity("the manager")).get()
        TestSupport.layout(manager)
        val root = manager.window.decorView
        idleUntil("the manager's rows") { texts(root).containsAll(names) }

        // Tapping a row toggles only that row's selection.
        Home.tap(root, "万古丹帝")
        marks(root, false, true, false)
        // 全选 and then 取消全选 act on every row, whatever single row was selected before.
        Home.tap(root, "全选")
        marks(root, true, true, true)
        Home.tap(root, "取消全选")
        marks(root, false, false, false)
        Home.tap(root, "星河剑尊")
        Home.tap(root, "山海行")
        Home.tap(root, "删除")
        idleUntil("the deletion") { "星河剑尊" !in texts(root) && "山海行" !in texts(root) }
        // Only 1002 remains on the server.
        assertEquals(listOf(1002L), Home.serverShelf())
        // The shelf tab behind the manager reloads by itself, without being reopened.
        idleUntil("the reloaded shelf") { "万古丹帝" in texts(shelf) && "星河剑尊" !in texts(shelf) && "山海行" !in texts(shelf) }

        Home.tap(root, "完成")
        assertTrue(manager.isFinishing)
    }

    /** Waits until the rows' check marks are [expected] (the rows rebind on the next frame). */
    private fun marks(root: View, vararg expected: Boolean) = idleUntil("the check marks ${expected.toList()}") {
        // Each row's first child holds the selected state shown as its check mark, and the states
        // are compared in the order of names.
        names.map { (Home.rowOf(root, it) as ViewGroup).getChildAt(0).isSelected } == expected.toList()
    }
}
