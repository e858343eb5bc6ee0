/*
 * Helpers and tests for the reader activity, run with native graphics on a fixed
 * w360dp-h640dp-xxhdpi screen so pages break the same way every run. openBook starts ReadActivity
 * through ReadActivity.start from a plain host activity and waits for the first page text. tapPage
 * sends a down and up pair to the paper view and then lets the looper settle. pageNo reads the
 * position from readerView.article. The tests chain these to turn pages and open menus, then check
 * reader state, stored preferences, drawn pixels, dialogs, the shelf row in the database, the
 * read-time callback and the started book-end activity.
 */
package com.ixneren.reader17ksdk.feature.reader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.callbacks.OnReadCallBack
import com.ixneren.reader17ksdk.data.AppDatabase
import com.ixneren.reader17ksdk.feature.bookend.BookEndPageActivity
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfLocal
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.views.dialog.AddBookShelfReminderDialog
import com.mirivel.wowo.reader.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.concurrent.thread

/** The page position of the reader, "page/pages". */
fun ReadActivity.pageNo() = "${readerView.article.currPageInChapter}/${readerView.article.currChapterTotalPages}"

/** Opens the stand-in book as the app does (ReadActivity.start from an activity) and waits for its first page. */
fun openBook(bookId: String, chapterId: String, progress: Int = 0): ActivityController<ReadActivity> {
    // A set-up plain Activity acts as the caller, so ReadActivity.start runs as it would from the
    // app.
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    ReadActivity.start(host, bookId, chapterId, progress)
    // start only records its intent on the host's shadow; building ReadActivity from
    // nextStartedActivity gives it exactly the extras start packed.
    val controller = Robolectric.buildActivity(ReadActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    // An empty currentPageText means the first page is not laid out yet.
    TestSupport.idleUntil("the first page") { controller.get().readerView.currentPageText.isNotEmpty() }
    return controller
}

/** A tap on the page at xFraction of its width, in the header band (clear of the page ad); then settles. */
fun ReadActivity.tapPage(xFraction: Float, settleMs: Long = 550) {
    val v = findViewById<View>(R.id.paperView)
    // Both events share down time t, and the up comes 50 ms later at the same point, so together
    // they read as a tap, not a drag.
    val t = SystemClock.uptimeMillis()
    // y = 20 px keeps the touch in the header band, clear of the page ad below.
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.width * xFraction, 20f, 0))
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.width * xFraction, 20f, 0))
    // menu taps closer than 500 ms apart are dropped
    TestSupport.settle(settleMs)
}

/**
 * Fractions of the paper view's width: RIGHT turns forward, LEFT turns back and MIDDLE toggles the
 * menus; on a view 1080 px wide, RIGHT taps at x = 972.
 */
const val RIGHT = 0.9f
const val LEFT = 0.1f
const val MIDDLE = 0.5f

/** Reading a book in the reader. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ReadingTest {

    @Test
    fun pagesTurnIntoTheNextChapterAndBack() {
        val reader = openBook("1001", "1001001").get()
        val view = reader.readerView
        assertTrue(view.currentPageText.startsWith("第一章 镇口的铁匠铺\n　　青石镇坐落在大荒的最东边，"))
        // At this screen size the first chapter spans two pages.
        assertEquals("1/2", reader.pageNo())

        reader.tapPage(RIGHT)
        assertEquals("2/2", reader.pageNo())
        assertTrue(view.currentPageText.contains("那天夜里，陆沉把断剑放在枕边。"))

        // past the chapter's end the next chapter loads from the server
        reader.tapPage(RIGHT)
        // The chapter name changes only once the next chapter has loaded, so polling on it waits
        // for the server.
        TestSupport.idleUntil("the next chapter") { view.currentChapter.chapterName == "第二章 星落之夜" }
        assertTrue(view.currentPageText.startsWith("第二章 星落之夜\n"))
        assertEquals("1/2", reader.pageNo())

        // and back onto the previous chapter's last page
        reader.tapPage(LEFT)
        TestSupport.idleUntil("the previous chapter") { view.currentChapter.chapterName == "第一章 镇口的铁匠铺" }
        // Turning back from a chapter's first page lands on the previous chapter's last page, 2/2,
        // not its first.
        assertEquals("2/2", reader.pageNo())
    }

    @Test
    fun menusChangeFontPageTurnNightModeAndJumpThroughTheCatalog() {
        val reader = openBook("1001", "1001001").get()
        val view = reader.readerView
        val prefs = TangYuanSharedPrefUtils.getInstance()
        val top = reader.findViewById<View>(R.id.fl_top_menu_container)
        // Clicks the view with that id in the reader's layout.
        fun click(id: Int) = reader.findViewById<View>(id).performClick()

        reader.tapPage(MIDDLE)
        assertEquals(View.VISIBLE, top.visibility)
        assertEquals("星河剑尊", reader.findViewById<TextView>(R.id.tv_title).text.toString())

        // A+ lays the chapter out again with fewer characters a page; A- gives the old pages back
        val firstPage = view.currentPageText
        click(R.id.tv_setting)
        click(R.id.tv_font_enlarge)
        // A+ stores 22, two above the fallback of 20 passed to getFontSize.
        assertEquals(22, prefs.getFontSize(20))
        assertTrue(view.currentPageText.length < firstPage.length)
        // Pauses 1000 ms before A-, since menu taps closer than 500 ms apart are dropped.
        TestSupport.settle(1000)
        click(R.id.tv_font_reduce)
        // A- gives back exactly the first page's text, so the layout depends on the font size
        // alone.
        assertEquals(firstPage, view.currentPageText)

        // the chosen page animation: cover animates the turn, none turns at once
        click(R.id.rb_fg)
        reader.tapPage(RIGHT) // hides the menus
        assertEquals(View.GONE, top.visibility)
        // With settleMs 0 the check runs right after the touch, while the cover turn is still
        // animating.
        reader.tapPage(RIGHT, 0)
        assertTrue(view.isDrawing)
        TestSupport.idleUntil("the turn animation") { !view.isDrawing }
        assertEquals("2/2", reader.pageNo())
        reader.tapPage(MIDDLE)
        click(R.id.tv_setting)
        click(R.id.rb_noanim)
        reader.tapPage(RIGHT)
        reader.tapPage(LEFT, 0)
        // With no animation the backward turn finishes inside the touch, so nothing is drawing
        // even without a settle.
        assertFalse(view.isDrawing)
        assertEquals("1/2", reader.pageNo())

        // night mode repaints the page in the night colours
        reader.tapPage(MIDDLE)
        click(R.id.tv_night)
        assertEquals(TangYuanSharedPrefUtils.SCENE_NIGHT, prefs.getSceneMode(0))
        // While night mode is on, the button's label offers 日间 instead.
        assertEquals("日间", reader.findViewById<TextView>(R.id.tv_night).text.toString())
        val page = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(page))
        // The top-left pixel of the redrawn page is the night background colour.
        assertEquals(0xFF1B1B1B.toInt(), page.getPixel(2, 2))

        // the catalog drawer lists the chapters; a row opens its chapter
        reader.tapPage(MIDDLE)
        reader.tapPage(MIDDLE)
        click(R.id.tv_catalog)
        val drawer = reader.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Each poll also draws the decor view; drawing runs computeScroll, which moves the
        // drawer's slide on.
        TestSupport.idleUntil("the catalog") { drawer.isDrawerOpen(Gravity.START).also { reader.window.decorView.draw(Canvas(page)) } }
        val catalog = reader.findViewById<View>(R.id.rv_catalog)
        val chapters = listOf("第一章 镇口的铁匠铺", "第二章 星落之夜", "第三章 雪原来客", "第四章 剑城的灯")
        assertEquals(chapters, TestSupport.texts(catalog))
        val sort = reader.findViewById<TextView>(R.id.tv_sort)
        sort.performClick()
        // Lays the activity out so the list rebinds its rows in the new order before the texts are
        // read.
        TestSupport.layout(reader)
        assertEquals(chapters.reversed(), TestSupport.texts(catalog))
        // Once reversed, the sort button offers 正序 to switch back.
        assertEquals("正序", sort.text.toString())
        TestSupport.viewWithText(catalog, "第四章 剑城的灯")!!.performClick()
        // Waits for both the chapter change and the end of any turn animation before the page text
        // is read.
        TestSupport.idleUntil("the chosen chapter") { view.currentChapter.chapterName == "第四章 剑城的灯" && !view.isDrawing }
        assertTrue(view.currentPageText.startsWith("第四章 剑城的灯\n"))
        // Drawn again on each poll so the closing slide moves on as well.
        TestSupport.idleUntil("the drawer to close") { !drawer.isDrawerOpen(Gravity.START).also { reader.window.decorView.draw(Canvas(page)) } }

        // the bottom bar's previous chapter
        reader.tapPage(MIDDLE)
        click(R.id.tv_pre_chapter)
        TestSupport.idleUntil("the previous chapter") { view.currentChapter.chapterName == "第三章 雪原来客" }
    }

    @Test
    fun aBookThatCannotBeLoadedShowsTheErrorAndCloses() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opens an id the server has no book for, with an empty chapter id; no first page is
        // awaited because none will load.
        ReadActivity.start(host, "9999", "")
        val reader = Robolectric.buildActivity(ReadActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        TestSupport.idleUntil("the error") { ShadowDialog.getShownDialogs().any { it is AlertDialog } }
        // single() also fails the test if more than one AlertDialog was shown.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertEquals("书籍不存在: 9999", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.idleUntil("the reader to close") { reader.isFinishing }
    }

    @Test
    fun leavingABookNotOnTheShelfOffersToAddItAtTheReadPosition() {
        val reader = openBook("1004", "1004002").get()
        // The shelf check finishes asynchronously; the back press must only come after it reports
        // the book as not on the shelf.
        TestSupport.idleUntil("the shelf check") { reader.viewModel.mInBookShelf.value == false }
        reader.tapPage(RIGHT)
        // The position after one forward tap, later compared with the saved row and passed back
        // into openBook.
        val progress = reader.readerView.progress
        assertTrue(progress > 0)

        // Back on a book that is not on the shelf shows AddBookShelfReminderDialog instead of
        // closing at once.
        reader.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AddBookShelfReminderDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_reminder_ok).performClick()
        TestSupport.idleUntil("the reader to close") { reader.isFinishing }
        assertEquals(listOf("加入书架成功"), TestSupport.texts(ShadowToast.getLatestToast().view!!))
        fun shelved(): BookshelfLocal? {
            var row: BookshelfLocal? = null
            // Runs the lookup on a new thread and joins it before returning; row stays null when
            // no row matches book 1004 for the current user id.
            thread { row = AppDatabase.getInstance(reader).bookshelfDao().findById(1004, GlobalConfig.getUserId()) }.join()
            return row
        }
        assertEquals(1004002L, shelved()!!.bookmarkChapterId)
        assertEquals(progress, shelved()!!.progress)

        // opened again at that place; now on the shelf, leaving saves where reading stopped
        val again = openBook("1004", "1004002", progress)
        // Reopened with the saved progress, the reader resumes on the second page.
        assertEquals("2/2", again.get().pageNo())
        TestSupport.idleUntil("the shelf check") { again.get().viewModel.mInBookShelf.value == true }
        again.get().tapPage(RIGHT)
        TestSupport.idleUntil("the next chapter") { again.get().readerView.currentChapter.chapterId == "1004003" }
        // Pausing saves the place reached: chapter 1004003 at progress 0, its start.
        again.pause()
        TestSupport.idleUntil("the saved position") { shelved()!!.bookmarkChapterId == 1004003L && shelved()!!.progress == 0 }
    }

    @Test
    fun theReadTimeCallbackComesEveryPeriod() {
        val received = mutableListOf<Map<String, Any>>()
        val period = IxneRenReaderApplication.readCallBackPeriod
        // The default period is 30_000 ms.
        assertEquals(30_000, period)
        IxneRenReaderApplication.setOnReadCallBack(object : OnReadCallBack {
            override fun onReceive(eventMap: Map<String, Any>) {
                received.add(eventMap)
            }
        }, period)
        val reader = openBook("1001", "1001001").get()
        val looper = shadowOf(Looper.getMainLooper())
        // Moves the main looper's clock to 1000 ms short of one period, so no event may have come
        // yet.
        looper.idleFor(Duration.ofMillis(period - 1000L))
        assertTrue(received.isEmpty())
        reader.tapPage(RIGHT)
        // The page turn plus these 1000 ms complete the period, so the event reports page 2 of 2.
        looper.idleFor(Duration.ofMillis(1000))
        TestSupport.idleUntil("the read callback") { received.isNotEmpty() }
        val event = received[0]
        assertEquals("星河剑尊", event["bookName"])
        assertEquals("第一章 镇口的铁匠铺", event["chapterName"])
        assertEquals(2, event["pageInChapter"])
        assertEquals(2, event["chapterTotalPages"])
        // time is a Long of at least one period.
        assertTrue(event["time"] as Long >= period)
        // One more period yields exactly one more event, two in all.
        looper.idleFor(Duration.ofMillis(period.toLong()))
        assertEquals(2, received.size)
    }

    @Test
    fun readingPastTheLastPageOpensTheBookEndPage() {
        val reader = openBook("1001", "1001004").get()
        // Turns forward until the last page of chapter 1001004; no activity may have started
        // before that.
        while (reader.readerView.article.currPageInChapter < reader.readerView.article.currChapterTotalPages) reader.tapPage(RIGHT)
        assertEquals(null, shadowOf(reader).nextStartedActivity)
        // One more forward tap past the book's last page starts BookEndPageActivity with the book
        // id as a String extra.
        reader.tapPage(RIGHT)
        val next = shadowOf(reader).nextStartedActivity
        assertEquals(BookEndPageActivity::class.java.name, next.component!!.className)
        assertEquals("1001", next.getStringExtra("bookId"))
    }
}
