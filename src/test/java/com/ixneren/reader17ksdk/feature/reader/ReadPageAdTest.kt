package com.ixneren.reader17ksdk.feature.reader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.views.dialog.ReaderAdDialog
import com.mirivel.wowo.reader.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The reader's ads: the page ad, the screen ad on opening and the dialog ad at a chapter change come from App's AdProvider. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ReadPageAdTest {

    @Test
    fun adsComeFromTheAppsProviderAndAVideoOnAMobileNetworkIsAskedFirst() {
        // the server's ad config as stored: the first dialog ad due at once
        TangYuanSharedPrefUtils.getInstance().putLong("readerFirstDialogAdInterval", 0)
        val controller = openBook("1001", "1001001")
        val reader = controller.get()

        // the first opening of the day shows the screen ad
        TestSupport.idleUntil("the screen ad") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val screenAd = ShadowDialog.getLatestDialog() as ReaderAdDialog
        assertNotNull(TestSupport.viewWithText(screenAd.window!!.decorView, "广告"))
        screenAd.dismiss()

        // the page ad is drawn into the chapter's last page
        reader.tapPage(RIGHT)
        TestSupport.idleUntil("the page ad") { TestSupport.viewWithText(reader.findViewById(R.id.fl_ad_container), "广告") != null }
        val page = Bitmap.createBitmap(reader.readerView.width, reader.readerView.height, Bitmap.Config.ARGB_8888)
        reader.readerView.draw(Canvas(page))
        assertEquals(Color.GRAY, page.getPixel(page.width / 2, page.height / 2))

        // at the chapter change the dialog ad asks for a video; on a mobile network App asks first
        val cm = reader.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        reader.tapPage(RIGHT)
        TestSupport.idleUntil("the dialog ad") { (ShadowDialog.getLatestDialog() as? ReaderAdDialog)?.isShowing == true }
        val dialogAd = ShadowDialog.getLatestDialog() as ReaderAdDialog
        val texts = TestSupport.texts(dialogAd.window!!.decorView)
        assertTrue(texts.contains("广告"))
        assertTrue(texts.contains("确定"))
        dialogAd.findViewById<View>(R.id.tv_ad_positive).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("当前处于移动网络，播放视频会消耗流量，确定播放？", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.settle()
        assertFalse(dialogAd.isShowing)

        // back in the reader, thanks for watching
        controller.pause().resume()
        val thanks = ShadowDialog.getLatestDialog() as ReaderAdDialog
        assertTrue(thanks.isShowing)
        assertTrue(TestSupport.texts(thanks.window!!.decorView).contains("感谢您的支持，\n您可以继续阅读30分钟"))
    }
}
