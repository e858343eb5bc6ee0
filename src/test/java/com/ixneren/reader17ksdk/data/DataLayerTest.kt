/*
 * Robolectric tests that take the book service and database from the application's Hilt graph and
 * run the real repositories against them. Paged lists are drained page by page through Paged,
 * whose scope is always cancelled afterwards. Plain suspend calls run under runBlocking. A
 * refusal, whether from a suspend call or from inside a paging load, is caught with assertThrows
 * as ApiCodeException, and its code and message are checked.
 */
package com.ixneren.reader17ksdk.data

import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader17ksdk.di.DynamicFeatureDependencies
import com.ixneren.reader17ksdk.feature.base.ApiCodeException
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailRepository
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenRepository
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenViewModel
import com.ixneren.reader17ksdk.utils.GlobalConfig
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The repositories bring the content server's answers over HTTP, lists paged as the server
 * cuts them (3 books a page), and a refused call (non-zero code) reaches the caller as ApiCodeException.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * Lazy, so the Hilt entry point is looked up only once a test runs and the Robolectric
     * application exists.
     */
    private val graph by lazy { EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), DynamicFeatureDependencies::class.java) }
    private val service by lazy { graph.bookService() }

    /**
     * The finally block cancels the collecting scope even when all() throws a load error, so an
     * assertThrows case leaves no collector running.
     */
    private fun <T : Any> all(flow: Flow<androidx.paging.PagingData<T>>): List<T> {
        val list = Paged(flow)
        try {
            return list.all()
        } finally {
            list.close()
        }
    }

    private fun names(books: List<BookDTO>) = books.map { it.bookName }

    @Test
    fun listsArePagedAsTheServerCutsThem() {
        val search = SearchRepository(service, graph.appDatabase())
        assertEquals(listOf("星河剑尊", "山海行"), names(all(search.search("青灯夜雨"))))
        assertEquals(listOf("苏小暖"), runBlocking { search.getAssocActiveList("苏").first() }.map { it.value })

        val category = CategoryLevelTwoRespository(service)
        assertEquals(listOf("玄幻", "现言", "古言"), all(category.getCategoryList()).map { it.name })
        // With 3 books a page, four books arrive as pages of 3 and 1, so all() must append a
        // second page before it returns.
        assertEquals(listOf("星河剑尊", "万古丹帝", "山海行", "荒原守夜人"), names(all(category.getCategoryLevelTwoBookList("1", emptyMap()))))
        // The filter map narrows the same category: the status filter leaves two books, and the
        // word range below leaves one.
        assertEquals(listOf("万古丹帝", "荒原守夜人"), names(all(category.getCategoryLevelTwoBookList("1", mapOf("bookStatue" to "完结")))))
        assertEquals(listOf("星河剑尊"), names(all(category.getCategoryLevelTwoBookList("1", mapOf("startWord" to "50", "endWord" to "200")))))

        val ranks = RankListRespository(service)
        assertEquals(listOf("女生人气榜", "女生完结榜"), runBlocking { ranks.getRankList("2") }.map { it.name })
        assertEquals(listOf("星光恰好", "晚风与你", "凤鸣九阙", "长安花事"), names(all(ranks.getRankBookList("21"))))

        // the home channel's modules come page after page until the end module
        val modules = all(WellChosenRepository(service).getWellChosen(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), "boy"))
        // Eight modules, with drop_down_book repeated. The list ends only at end_module, where
        // pagination reports its end.
        assertEquals(listOf("top_banner", "four_book_change_vertical", "group_billboard_tab", "eight_book_more", "title_module",
            "drop_down_book", "drop_down_book", "end_module"), modules.map { it.moduleType })
        // The error is raised during the paging load and rethrown by Paged.all from its load
        // states.
        assertThrows(ApiCodeException::class.java) { all(WellChosenRepository(service).getWellChosen("", "", "nope")) }
    }

    @Test
    fun bookCallsAndRefusals() {
        val content = BookContentRespository(service, graph.appDatabase().bookshelfDao())
        val detail = BookdetailRepository(service, graph.appDatabase().bookshelfDao())
        runBlocking {
            val catalog = detail.getChapterList("1002")
            assertEquals("万古丹帝", catalog.bookInfo.bookName)
            assertEquals(listOf("第一章 会说话的鼎", "第二章 三品聚气丹", "第三章 丹会"), catalog.volumes[0].chapterList.take(3).map { it.chapterName })
            // Both repositories give equal volumes for the same book, so the reader's catalog
            // matches the detail page's.
            assertEquals(catalog.volumes, content.getChapterList("1002").volumes)
            val text = content.getChapterContent("1002", "1002002")
            assertEquals("第二章 三品聚气丹", text.chapterName)
            assertTrue(text.content!!.startsWith("赤阳草并不难找"))
            // the book-end page recommends the channel's other books, the same category first
            assertEquals(listOf("星光恰好", "长安花事", "凤鸣九阙"), names(BookEndDataRepsitory(service).getRecommendBooks("1005").first()).take(3))
        }
        val page = all(detail.getBookdetail(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), "1002", "0"))
        assertEquals(listOf("book_top", "book_intro", "first_chapter", "copy_right"), page.map { it.moduleType })
        assertEquals("墨北辰", page[0].data.authorPenname)

        // Each lambda runs inside assertThrows, and map gathers the thrown exceptions so their
        // codes and messages can be checked together.
        val refused = listOf<() -> Any>(
            { runBlocking { content.getChapterContent("1002", "1001001") } },
            { runBlocking { content.getChapterList("9") } },
            { runBlocking { detail.getChapterList("9") } },
            { all(detail.getBookdetail(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), "9", "0")) },
        ).map { assertThrows(ApiCodeException::class.java) { it() } }
        assertEquals(listOf(404, 404, 404, 404), refused.map { it.code })
        // A chapter id from another book is refused, and the message names that id.
        assertEquals("章节不存在: 1001001", refused[0].msg)
    }

    @Test
    fun loginKeepsTheUserAndTheAdConfigIsStored() {
        val login = WellChosenViewModel(WellChosenRepository(service))
        // login returns the user id and also stores it in GlobalConfig, as the next assertion
        // checks.
        val user = runBlocking { login.login() }
        assertTrue(user > 0)
        assertEquals("$user", GlobalConfig.getUserId())
        // a known user is not logged in again
        assertEquals(user, runBlocking { WellChosenViewModel(WellChosenRepository(service)).login() })

        // getAdConfig writes the intervals into preferences: 120,000 ms is 2 minutes and 600,000
        // ms is 10 minutes. The default of 0 makes a missing key fail the assertion.
        runBlocking { GlobalRepository(service).getAdConfig() }
        assertEquals(120_000L, TangYuanSharedPrefUtils.getInstance().getLong("readerFirstDialogAdInterval", 0))
        assertEquals(600_000L, TangYuanSharedPrefUtils.getInstance().getLong("readerDialogAdInterval", 0))
    }
}
