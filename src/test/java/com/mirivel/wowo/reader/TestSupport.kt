package com.mirivel.wowo.reader

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Helpers for tests that drive the app as a user would: the main looper runs only when idled (and its
 * clock moves on with the real time waited), while network, database and ARouter's interceptors work on
 * real threads.
 */
object TestSupport {
    /** Runs the main looper until check holds, or fails after timeoutMs. */
    fun idleUntil(what: String, timeoutMs: Long = 10_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (check()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Lets queued main-thread work and short background work settle. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The next activity the app asked to start (ARouter starts them from the application context). */
    fun nextStartedActivity(what: String): Intent {
        var intent: Intent? = null
        idleUntil(what) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** Starts the activity the intent names, as the system would, and brings it to the front. */
    fun <T : Activity> launch(intent: Intent): ActivityController<T> {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Every shown view under root (a hidden view hides its subtree), in tree order. */
    fun views(root: View): Sequence<View> = sequence {
        if (root.visibility != View.VISIBLE) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /** Every shown TextView text under root, in tree order. */
    fun texts(root: View): List<String> =
        views(root).filterIsInstance<TextView>().filter { it.text.isNotEmpty() }.map { it.text.toString() }.toList()

    /** The first shown view under root whose text is exactly text. */
    fun viewWithText(root: View, text: String): TextView? =
        views(root).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

    /** Lays the window out at a phone's size, so lists create their rows. */
    fun layout(activity: Activity, width: Int = 1080, height: Int = 1920) {
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, width, height)
    }
}
