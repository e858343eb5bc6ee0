/*
 * Robolectric tests over the app's Room database and book service from the Hilt graph. The shelf
 * test keeps one Paged list open while it adds books through the service and the repository, then
 * polls with idleUntil until the mediator's writes appear in Room. The history test writes search
 * and reading histories. It then closes the database and drops the singleton, so the next
 * getInstance builds a new object over the same file, and the histories are read back from that
 * object.
 */
package com.ixneren.reader17ksdk.data

import androidx.lifecycle.Observer
import com.ixneren.reader17ksdk.di.DynamicFeatureDependencies
import com.ixneren.reader17ksdk.feature.explorehistory.ExploreHistory
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfLocal
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfRepository
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenRepository
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenViewModel
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.mirivel.wowo.reader.TestApp
import com.mirivel.wowo.reader.TestSupport.idleUntil
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The shelf is read from Room while the remote mediator fills it from the server; the
 * search and reading histories are kept in the app's database file.
 */
@RunWith(RobolectricTestRunner::class)
class LocalStorageTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val graph by lazy { EntryPointAccessors.fromApplication(app, DynamicFeatureDependencies::class.java) }
    private val service by lazy { graph.bookService() }
    private val db by lazy { graph.appDatabase() }
    /**
     * Lazy, so each test logs in once, on its first use of user.
     */
    private val user by lazy { runBlocking { WellChosenViewModel(WellChosenRepository(service)).login() } }

    @Test
    fun theShelfComesFromRoomWhileTheServerFillsIt() {
        // put on the shelf elsewhere: only the server knows this book
        runBlocking {
            // Posts straight to the service and skips the local database, so book 1005 can reach
            // the shelf only through the mediator's load.
            service.postAddBookshelf(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), BookShelfItem(BookDTO.newInstanceWithBookId(1005),
                categoryId = 0, progress = 0, userId = user, lastUpdateChapter = null))
        }
        // Stays open across the whole test so its snapshot follows each change in Room, and is
        // closed at the end.
        val shelf = Paged(BookshelfRepository(db, service).getUserBookshelf("$user", "0"))
        fun book(id: Long): BookshelfLocal? = shelf.items.firstOrNull { it.bookId == id }
        idleUntil("the server's book on the shelf") { book(1005) != null }

        // the reader adds a book at its second chapter: it shows at once, read where it was left
        val content = BookContentRespository(service, db.bookshelfDao())
        assertTrue(runBlocking(Dispatchers.IO) { content.addBookShelf("1008", "1008002", 40, ChapterBean.newInstance(1008, 1008002)) })
        idleUntil("the added book") { book(1008) != null }
        // The chapter id and progress are the ones passed to addBookShelf, read back from the
        // shelf row.
        assertEquals(listOf(1008002L, 40L), book(1008)!!.run { listOf(chapterId, progress?.toLong()) })
        assertTrue(runBlocking(Dispatchers.IO) { content.checkInBookShelf("1008") })

        // the server's newest chapter is newer than the stored one: the refresh flags the book
        TestApp.server.addChapter(1008, "第四章 新的一章", "新的一章。")
        // Reloads through the mediator, which compares the server's newest chapter with the stored
        // one.
        shelf.refresh()
        idleUntil("the update flag") { book(1008)?.update == true }
        assertEquals("第四章 新的一章", book(1008)!!.lastUpdateChapterName)
        assertFalse(book(1005)!!.update)
        // Still two rows, 1005 and 1008: the refresh added no duplicates.
        assertEquals(2, shelf.items.size)
        shelf.close()
    }

    @Test
    fun historiesOutliveReopeningTheDatabase() {
        val search = SearchRepository(service, db)
        for (word in listOf("星河", "苏小暖", "星河")) {
            search.search(word)
            // Waiting until each word is stored fixes the order, which the reopened read checks.
            idleUntil("the search kept") { runBlocking { db.searchHistoryDao().findAll() }.lastOrNull()?.value == word }
        }
        runBlocking { db.exploreHistoryDao().insert(ExploreHistory(1002, 0, user, "万古丹帝", null, 0, System.currentTimeMillis())) }

        db.close()
        // Clears the private static instance by reflection, so getInstance opens a new database
        // object; what it reads can then only come from the file.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val reopened = AppDatabase.getInstance(app)
        assertTrue(reopened !== db)

        // the latest search first, each word once
        assertEquals(listOf("星河", "苏小暖"), runBlocking { SearchRepository(service, reopened).findAllSearchHistory().first() }.map { it.value })
        var read: List<ExploreHistory>? = null
        // LiveData loads only while observed. The observer stores the first list it gets, and
        // idleUntil waits for it.
        reopened.exploreHistoryDao().findByUserId("$user").observeForever(Observer { read = it })
        idleUntil("the reading history") { read != null }
        assertEquals(listOf("万古丹帝"), read!!.map { it.bookName })
    }
}
