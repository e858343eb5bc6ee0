/*
 * Checks that each ARouter path, sent through Home.startRoute under Robolectric, brings up the
 * expected activity with the extras it was given. open launches each route, records its controller
 * in screens and feeds the new activity to collectViewModels, which fills viewModels. The first
 * test shows a detail route arriving before any home screen landing on BookShopActivity, which
 * then starts the detail page as a separate intent. The second test opens every route and ends by
 * checking the full set of ViewModel class names collected.
 */
package com.ixneren.reader17ksdk.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.feature.bookdetail.BookdetailActivity
import com.ixneren.reader17ksdk.feature.bookend.BookEndPageActivity
import com.ixneren.reader17ksdk.feature.bookend.BookEndPageViewModel
import com.ixneren.reader17ksdk.feature.bookshelfmanager.BookshelfMangerActivity
import com.ixneren.reader17ksdk.feature.category.categotyleveltwo.CategoryLevelTwoBookListActivity
import com.ixneren.reader17ksdk.feature.explorehistory.ExploreHistoryActivity
import com.ixneren.reader17ksdk.feature.main.BookShopActivity
import com.ixneren.reader17ksdk.feature.main.Home
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenActionType
import com.ixneren.reader17ksdk.feature.reader.ReadActivity
import com.ixneren.reader17ksdk.feature.search.SearchActivity
import com.mirivel.wowo.reader.TestSupport.idleUntil
import com.mirivel.wowo.reader.TestSupport.nextStartedActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * Each route opens its screen with its extras, a route goes home first while the home
 * screen is not open, and every screen gets its ViewModels from the Hilt graph.
 */
@RunWith(RobolectricTestRunner::class)
class RoutesTest {
    /**
     * Keyed by simple class name and kept sorted, so the final assertion can compare the keys with
     * a sorted set; a later ViewModel of the same class replaces the earlier one.
     */
    private val viewModels = sortedMapOf<String, ViewModel>()

    /** The screens opened, destroyed after the test so that no load of theirs lands in the next test. */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Opens the route as the app does and launches the screen it starts. */
    private fun <T : Activity> open(postcard: Postcard, screen: Class<T>): T {
        // The controller is recorded before any assertion, so a screen whose check fails is still
        // destroyed in closeScreens.
        val controller = Home.startRoute<T>(postcard).also { screens += it }
        // The class check catches a route that lands on another screen, as the detail route does
        // when the home screen has not opened yet.
        return controller.get().also { assertEquals(screen, it.javaClass); collectViewModels(it) }
    }

    /**
     * Reversed so that the screen opened last is torn down first.
     */
    @After
    fun closeScreens() = screens.asReversed().forEach { it.pause().stop().destroy() }

    /** Every ViewModel the screen and its fragments declare, each obtained from its Hilt factory. */
    private fun collectViewModels(owner: Any) {
        // Walks up the superclass chain while the class name starts with the app's package, so
        // delegates declared in app base classes are found too, and stops at the first class
        // outside it.
        var type: Class<*>? = owner.javaClass
        while (type != null && type.name.startsWith("com.ixneren")) {
            // A Kotlin property declared with by gets a backing field named after it with
            // $delegate; only ViewModelLazy values pass the safe cast, and reading value creates
            // the ViewModel through its factory.
            for (field in type.declaredFields) if (field.name.endsWith("\$delegate")) {
                field.isAccessible = true
                (field.get(owner) as? ViewModelLazy<*>)?.value?.let { viewModels[it.javaClass.simpleName] = it }
            }
            type = type.superclass
        }
        // Recurses into the activity's fragments and their child fragments, so ViewModels held by
        // screens nested inside an activity are collected as well.
        when (owner) {
            is FragmentActivity -> owner.supportFragmentManager.fragments.forEach { collectViewModels(it) }
            is Fragment -> owner.childFragmentManager.fragments.forEach { collectViewModels(it) }
        }
    }

    private fun route(path: String) = ARouter.getInstance().build(path)

    @Test
    fun aRouteBeforeTheHomeScreenGoesHomeFirst() {
        // The home screen has not been opened in this test, so the detail route lands on
        // BookShopActivity, which keeps the GO_DETAIL action and the bookId 1002.
        val home = open(route(RouterPath.book_detail_page).withLong("bookId", 1002), BookShopActivity::class.java)
        assertEquals(WellChosenActionType.GO_DETAIL, home.action)
        assertEquals(1002L, home.bookId)
        // the home screen opens the book asked for, now let through
        val detail = nextStartedActivity("the book detail")
        // The detail page's intent is read from the application's queue of started activities and
        // is checked as an Intent without being launched.
        assertEquals(BookdetailActivity::class.java.name, detail.component!!.className)
        assertEquals(1002L, detail.getLongExtra("bookId", 0))
    }

    @Test
    fun everyRouteOpensItsScreenWithItsExtras() {
        // the app's start route, then the home screen at its rank and shelf tabs
        open(route(RouterPath.main_page).withSerializable("action", WellChosenActionType.GO_DETAIL), BookShopActivity::class.java)
        val ranks = open(route(RouterPath.main_page).withSerializable("action", WellChosenActionType.GO_RANK)
            .withString("billboardId", "21").withString("topLabelType", "2"), BookShopActivity::class.java)
        // All three extras are checked in one list, so a mismatch shows every value at once.
        assertEquals(listOf(WellChosenActionType.GO_RANK, "21", "2"), listOf(ranks.action, ranks.billboardId, ranks.topLabelType))
        open(route(RouterPath.main_page).withSerializable("action", WellChosenActionType.GO_BOOKSHELF), BookShopActivity::class.java)

        // The home screen was opened just above, so this time the detail route opens
        // BookdetailActivity directly.
        assertEquals(1002L, open(route(RouterPath.book_detail_page).withLong("bookId", 1002), BookdetailActivity::class.java).bookId)
        val category = open(route(RouterPath.category_two_level).withString("categoryId", "3").withString("categoryName", "古言"),
            CategoryLevelTwoBookListActivity::class.java)
        assertEquals(listOf("3", "古言"), listOf(category.categoryId, category.categoryName))
        open(route(RouterPath.search_page), SearchActivity::class.java)
        open(route(RouterPath.bookshelf_manage_page), BookshelfMangerActivity::class.java)
        open(route(RouterPath.explore_history_page), ExploreHistoryActivity::class.java)
        // The read route passes bookId as a String, unlike the detail route's Long, and the value
        // is checked in the screen's ViewModel.
        assertEquals("1001", open(route(RouterPath.read_page).withString("bookId", "1001"), ReadActivity::class.java).viewModel.mBookId.value)
        open(route(RouterPath.book_end_page).withString("bookId", "1005"), BookEndPageActivity::class.java)
        val recommended = (viewModels["BookEndPageViewModel"] as BookEndPageViewModel).recommendBooks
        // The recommendations arrive after loading, so the main looper is idled until the field
        // holds a value before its first book is read.
        idleUntil("the book's recommendations") { recommended.get() != null }
        assertEquals("星光恰好", recommended.get()!![0].bookName)

        // The set must match exactly, so a ViewModel that any opened screen or fragment gains or
        // loses fails here.
        assertEquals(sortedSetOf("BookEndPageViewModel", "BookShelfViewModel", "BookShopViewModel", "BookdetailViewModel",
            "BookshelfManagerViewModel", "CategoryViewModel", "ExploreHistoryViewModel", "RankViewModel", "ReadViewModel",
            "SearchViewModel", "WellChosenViewModel"), viewModels.keys)
    }
}
