/*
 * Takes MainActivity through consent on a fresh app. The start button first requires the checkbox,
 * then shows PolicyDialog, and only the dialog's agree button stores the policy version and starts
 * BookShopActivity with GO_DETAIL. A second MainActivity in the same test reads that stored
 * version, so it hides the consent panel and goes straight home.
 */
package com.mirivel.wowo.reader.page

import android.view.View
import android.widget.TextView
import com.ixneren.reader17ksdk.feature.main.BookShopActivity
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenActionType
import com.mirivel.wowo.reader.R
import com.mirivel.wowo.reader.TestSupport
import com.mirivel.wowo.reader.utils.SharePreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The consent screen on first launch, then the home screen; a second launch goes straight on. */
@RunWith(RobolectricTestRunner::class)
class FirstLaunchTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun consentIsAskedOnceThenTheAppRoutesHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.policy_parent).visibility)
        val checkbox = activity.findViewById<View>(R.id.checkbox)
        assertFalse(checkbox.isSelected)

        // unticked: only the message, no dialog
        activity.findViewById<View>(R.id.start_tv).performClick()
        // The snackbar's text view appears only after the main looper runs, so the test waits for
        // it before reading the message.
        TestSupport.idleUntil("the message") { activity.findViewById<TextView>(com.ixneren.reader17ksdk.R.id.snackbar_text) != null }
        assertEquals("请先勾选用户协议和隐私政策", activity.findViewById<TextView>(com.ixneren.reader17ksdk.R.id.snackbar_text).text.toString())
        assertNull(ShadowDialog.getLatestDialog())

        // ticked: the policy sheet; cancel stores nothing
        checkbox.performClick()
        assertTrue(checkbox.isSelected)
        activity.findViewById<View>(R.id.start_tv).performClick()
        var dialog = ShadowDialog.getLatestDialog() as PolicyDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.cancel_tv)!!.performClick()
        assertFalse(dialog.isShowing)
        // Cancelling stores no policy version and starts no activity.
        assertEquals("", SharePreferenceUtil.getString(app, "agree_policy_version"))
        assertNull(shadowOf(app).nextStartedActivity)

        // agree: stored, routed home with GO_DETAIL, and the consent screen closes a second later
        activity.findViewById<View>(R.id.start_tv).performClick()
        dialog = ShadowDialog.getLatestDialog() as PolicyDialog
        dialog.findViewById<View>(R.id.start_tv)!!.performClick()
        // The version is stored as soon as agree is clicked, before the home intent is read.
        assertEquals("v1.0", SharePreferenceUtil.getString(app, "agree_policy_version"))
        val home = TestSupport.nextStartedActivity("the home screen")
        assertEquals(BookShopActivity::class.java.name, home.component!!.className)
        assertEquals(WellChosenActionType.GO_DETAIL, home.getSerializableExtra("action"))
        // The consent screen is still open when home starts; it finishes only after a delay, which
        // the next line idles through.
        assertFalse(activity.isFinishing)
        TestSupport.idleUntil("the consent screen to close") { activity.isFinishing }

        // second launch: no consent panel, straight home
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The version stored by the first launch is what hides the panel on the second.
        assertEquals(View.GONE, again.findViewById<View>(R.id.policy_parent).visibility)
        assertEquals(BookShopActivity::class.java.name, TestSupport.nextStartedActivity("home again").component!!.className)
    }
}
