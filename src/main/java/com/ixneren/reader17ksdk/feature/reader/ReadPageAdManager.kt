/*
 * Decides when the reader shows a full-screen ad once per day and an ad dialog at set intervals.
 * init loads intervals and timestamps from shared prefs and may request the screen ad, so it must
 * run before the other methods, which rely on mContext. resume starts a three-second main-thread
 * poll that calls check, which sets mShowDialogAd once the first-of-day or regular interval has
 * passed. requestDialogAd builds the ad dialog only while that flag is set. Confirming hands off
 * to the ad provider, whose completion records the show time and arms a thanks dialog for the next
 * resume.
 */
package com.ixneren.reader17ksdk.feature.reader

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import com.ixneren.reader.lib.reader.callbacks.OnAdViewReceiver
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.utils.DateUtil
import com.ixneren.reader17ksdk.utils.LogUtils
import com.ixneren.reader17ksdk.utils.NetworkUtil
import com.ixneren.reader17ksdk.utils.ToastUtil
import com.ixneren.reader17ksdk.views.dialog.ReaderAdDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ReadPageAdManager {
    private lateinit var mContext: Context
    /**
     * Set by check when a dialog is due and cleared only in onAdDialogConfirmClick; while it is
     * true, check does nothing further and requestDialogAd builds the dialog.
     */
    private var mShowDialogAd = false
    private var adDialog: Dialog? = null
    private var screenAdDialog: Dialog? = null
    /**
     * Stays true until a first-of-day dialog has been due today; init sets it false if one was
     * already recorded today.
     */
    private var mFirstReadToday = true
    /**
     * Marks the pending dialog as the day's first, so completion persists lastFirstShowDialogTime.
     */
    private var mNeedShowFirstDialog = false
    private val mHandler = Handler(Looper.getMainLooper())

    private var prevScreenAdTime: Long = 0

    // 阅读弹窗广告间隔
    private var dialogAdInterval: Long = 30 * 60 * 1000

    // 阅读弹窗广告第一次时间间隔
    private var dialogAdIntervalFirst: Long = 30 * 60 * 1000

    // 定时任务周期
    private val timerPeriod: Long = 1000 * 3

    private var prevDialogAdTime: Long = 0
    /**
     * Start point for the first-of-day interval; while it is 0, check returns early and no
     * first-of-day dialog can fall due.
     */
    private var lastFirstShowDialogTime: Long = 0
    private var showThanksDialog = false

    private var sharedPrefUtil = TangYuanSharedPrefUtils.getInstance()

    fun init(context: Context) {
        mContext = context
        // The default here is five minutes, which differs from the field's initial thirty.
        dialogAdIntervalFirst =
            TangYuanSharedPrefUtils.getInstance().getLong("readerFirstDialogAdInterval", 5 * 60 * 1000)
        dialogAdInterval =
            TangYuanSharedPrefUtils.getInstance().getLong("readerDialogAdInterval", 30 * 60 * 1000)
        // With no stored value the current time is used, so the regular interval counts from this
        // launch.
        prevDialogAdTime =
            sharedPrefUtil.getLong("prevShowReadDialogAdTime", System.currentTimeMillis())
        lastFirstShowDialogTime =
            sharedPrefUtil.getLong("lastFirstShowDialogTime", 0L)
        prevScreenAdTime = sharedPrefUtil.getLong("prevShowReadScreenAdTime", 0L)
        if (lastFirstShowDialogTime != 0L && DateUtil.isToday(lastFirstShowDialogTime)) {
            mFirstReadToday = false
        } else {
            lastFirstShowDialogTime = 0L
        }
        // If no first dialog was recorded today but the screen ad was shown today, the first
        // interval counts from that ad: for example, an ad at 10:00 with a 5-minute interval makes
        // a dialog due from 10:05.
        if (lastFirstShowDialogTime == 0L && prevScreenAdTime > 0L && DateUtil.isToday(
                prevScreenAdTime
            )
        ) {
            lastFirstShowDialogTime = prevScreenAdTime
        }
        // Only prefs are written here, but check rereads prefs, so the next poll measures from
        // now.
        if (!DateUtil.isToday(prevDialogAdTime)) {
            sharedPrefUtil.putLong("prevShowReadDialogAdTime", System.currentTimeMillis())
        }
        checkScreenAd(context)
    }

    private fun check() {
        LogUtils.d("check show read dialog ad time: " + mShowDialogAd + ", " + prevDialogAdTime)
        // Read from prefs rather than the field, so writes from init and ad completion take
        // effect.
        prevDialogAdTime = sharedPrefUtil.getLong("prevShowReadDialogAdTime", 0L);
        checkFirstRead(prevDialogAdTime);
        if (!mShowDialogAd) {
            if (mFirstReadToday) {
                if (lastFirstShowDialogTime == 0L) return
                val interval = System.currentTimeMillis() - lastFirstShowDialogTime
                // Example: a reference of 10:00:00 and an interval of 300000 ms make the dialog
                // due at the first poll from 10:05:00.
                if (interval >= dialogAdIntervalFirst) {
                    mShowDialogAd = true
                    mFirstReadToday = false
                    mNeedShowFirstDialog = true
                }
            } else if (System.currentTimeMillis() - prevDialogAdTime >= dialogAdInterval) {
                mShowDialogAd = true
            }
        }
    }

    private fun checkFirstRead(times: Long) {
    }

    fun resume(context: Context, mStartReadTime: Long) {
        // Each call posts another polling chain; stopTimer removes all of them.
        startAdTimer(mStartReadTime)
        if (showThanksDialog) {
            showThanksDialog(context)
        }
    }

    fun stopTimer() {
        // A null token removes every callback and message posted to this handler.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun destory() {
        stopTimer()
        if (adDialog?.isShowing == true) {
            adDialog?.dismiss()
        }
        if (screenAdDialog?.isShowing == true) {
            screenAdDialog?.dismiss()
        }
    }

    /**
     * block runs only when the user cancels the dialog.
     */
    fun requestDialogAd(context: Context, block: () -> Unit) {
        check()
        if (mShowDialogAd) {
            // Skips building a second dialog while one is already showing.
            if (adDialog == null || (adDialog?.isShowing == false)) {
                val builder = ReaderAdDialog.Builder(context)
                    .setMessage("本站小说承诺全部免费，为了以后能更好的服务广大读者，还请给予小小支持，观看一个广告后继续免费阅读，感谢您的支持！")
                    .setNegativeButton("取消"){dialog, which ->
                        block.invoke()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                    .setPositiveButton("观看视频") { dialog, which ->
                        onAdDialogConfirmClick()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                adDialog = builder.create()
                // The dialog is shown when the provider answers, with or without an ad view; an ad
                // view is detached from any old parent first, since a view can have only one
                // parent.
                IxneRenReaderApplication.adProvider.getReaderDialogAd(builder.adViewContainer,
                    object : OnAdViewReceiver {
                        override fun onReceive(hasAdView: Boolean, adView: View?) {
                            if (adDialog?.isShowing == false) adDialog?.show()
                            if (hasAdView && adView != null) {
                                builder.setPositiveButtonText("确定")
                                if (adView.parent != null) (adView.parent as ViewGroup).removeView(
                                    adView
                                )
                                builder.adViewContainer.addView(adView)
                            }
                        }

                    }, adDialog
                )
            }
        }
    }

    /**
     * 阅读页启动检测插屏广告
     */
   private fun checkScreenAd(context: Context) {
        // The ad is requested only if the stored screen-ad time is not today; the shown time is
        // written only to prefs, not to this field.
        if (!DateUtil.isToday(prevScreenAdTime)) {
            val builder = ReaderAdDialog.Builder(context)
            val dialog = builder.create()
            screenAdDialog = dialog
            IxneRenReaderApplication.adProvider.getReaderScreenAd(builder.adViewContainer,
                object : OnAdViewReceiver {
                    override fun onReceive(hasAdView: Boolean, adView: View?) {
                        if (hasAdView && adView != null) {
                            if (adView.parent != null) (adView.parent as ViewGroup).removeView(
                                adView
                            )
                            dialog.show()
                            builder.adViewContainer.addView(adView)
                            // Makes the first-of-day dialog interval count from this screen ad.
                            lastFirstShowDialogTime = System.currentTimeMillis()
                            sharedPrefUtil.putLong("prevShowReadScreenAdTime", System.currentTimeMillis());
                        }
                    }
                }, dialog)
        }
    }


    private fun startAdTimer(mStartReadTime: Long) {
        // Reposts itself every timerPeriod; mStartReadTime is only passed along.
        mHandler.postDelayed({
            check()
            startAdTimer(mStartReadTime);
        }, timerPeriod)
    }

    private fun onAdDialogConfirmClick() {
        prevDialogAdTime = System.currentTimeMillis()
        // The flag is cleared at once, while the persisted time changes only in the provider's
        // completion callback.
        mShowDialogAd = false
        IxneRenReaderApplication.adProvider.onAdDialogPositiveClick(adDialog) {
            if (adDialog?.isShowing == true) adDialog?.dismiss()
            prevDialogAdTime = System.currentTimeMillis()
            sharedPrefUtil.putLong("prevShowReadDialogAdTime", System.currentTimeMillis())
            // Recording the first-of-day time makes init treat later launches today as not first.
            if (mNeedShowFirstDialog) {
                mNeedShowFirstDialog = false
                sharedPrefUtil.putLong("lastFirstShowDialogTime", System.currentTimeMillis())
            }
            checkFirstRead(sharedPrefUtil.getLong("prevShowReadDialogAdTime", 0L))
            // The thanks dialog is shown on the next resume, not here.
            showThanksDialog = true
        }
        // Shown when no network is available, regardless of what the provider does.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showSystemToast("网络不可用，请检查网络")
        }
    }

    private fun showThanksDialog(context: Context) {
        val builder = ReaderAdDialog.Builder(context).setMessage("感谢您的支持，\n您可以继续阅读30分钟").setPositiveButton("我知道了") { dialog, which ->
            adDialog?.dismiss()
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }
        // Reusing adDialog lets the button's dismiss close this thanks dialog.
        adDialog = builder.create()
        adDialog?.show()
        showThanksDialog = false
    }


}
