/*
 * Clicks the policy text on MainActivity, takes the WebActivity intent it starts and launches it,
 * then checks that the web view loads the same URL, that the more button is hidden, and that back
 * finishes the page.
 */
package com.mirivel.wowo.reader.page

import android.view.View
import com.mirivel.wowo.reader.R
import com.mirivel.wowo.reader.TestSupport
import com.mirivel.wowo.reader.widget.MyWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The policy text opens the policy page; the top bar's back closes it. */
@RunWith(RobolectricTestRunner::class)
class PolicyPageTest {
    @Test
    fun policyTextOpensThePolicyPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.policy_tv).performClick()
        // Started from the activity itself, so the intent is read from the activity's shadow
        // rather than the application's.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        val url = intent.getStringExtra("url")!!
        assertTrue(url.endsWith("privacy_protection.html"))

        val web = TestSupport.launch<WebActivity>(intent).get()
        assertEquals(url, shadowOf(web.findViewById<MyWebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(View.GONE, web.findViewById<View>(R.id.iv_more).visibility)
        web.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(web.isFinishing)
    }
}
