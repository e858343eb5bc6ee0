/*
 * Boots the application: it starts ToutiaoAD, keeps a static application Context and installs the
 * reader SDK with an AdProvider whose callbacks send every reader ad request to one shared
 * ToutiaoAD instance. The rewarded-video path checks the connection first. On a mobile connection
 * it asks the user in a dialog on the top activity before calling showAd. The screen, page and
 * pop-up ad callbacks call ToutiaoAD's loaders directly. A read callback is registered last, after
 * install.
 */
package com.mirivel.wowo.reader;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixneren.reader.lib.reader.callbacks.OnAdViewReceiver;
import com.ixneren.reader.lib.reader.config.IReadConfig;
import com.ixneren.reader17ksdk.IxneRenReaderApplication;
import com.ixneren.reader17ksdk.callbacks.AdProvider;
import com.ixneren.reader17ksdk.callbacks.OnReadCallBack;
import com.ixneren.reader17ksdk.utils.ActivityStackManager;
import com.ixneren.reader17ksdk.utils.DensityUtil;
import com.ixneren.reader17ksdk.utils.NetworkUtil;
import com.ixneren.reader17ksdk.utils.book.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import dagger.hilt.android.HiltAndroidApp;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.app.Application;

/**
 * Hilt treats App as the application class, with Application as the base under Hilt_App;
 * App_HiltComponents.SingletonC implements App_GeneratedInjector, so the app-wide component
 * injects this class.
 */
@HiltAndroidApp(Application.class)
public class App extends Hilt_App {

    /**
     * These four go to install by position as id, secret, app and sub-app, in that order; since
     * all are Strings, swapping two of them compiles and silently changes what the SDK receives.
     */
    private static final String READER_SDK_ID = "YOUR_READER_SDK_ID";
    private static final String READER_SDK_SECRET = "YOUR_READER_SDK_SECRET";
    private static final String READER_SDK_APP = "34";
    private static final String READER_SDK_SUB_APP = "0";

    /**
     * Null until onCreate assigns it, so anything that calls getContext before then, such as a
     * static initializer, gets null.
     */
    private static Context applicationContext;
    public static Context getContext() {
        return applicationContext;
    }

    @Override
    public void onCreate() {
        // Must run first: Hilt's onCreate in the superclass injects the app before anything below
        // uses it.
        super.onCreate();

        // The static init runs before the instance is made; that single instance is captured by
        // every AdProvider callback, so all ads go through one object.
        ToutiaoAD.init(this);
        ToutiaoAD ad = new ToutiaoAD();
        // Set before install so the AdProvider callbacks, which read this field, see a non-null
        // Context.
        applicationContext = this;

        //17k阅读sdk配置
        IxneRenReaderApplication.Companion.install(this, READER_SDK_ID, READER_SDK_SECRET, READER_SDK_APP, READER_SDK_SUB_APP,
                new AdProvider() {
                    @Override
                    public void onAdDialogPositiveClick(Dialog dialog, kotlin.jvm.functions.Function0<Unit> showAD) {
                        // Three cases: a network that is up but not Wi-Fi asks the user first;
                        // Wi-Fi goes straight to showAd; no network also calls showAd directly.
                        if (NetworkUtil.isNetworkAvailable(applicationContext)){
                            if (!NetworkUtil.INSTANCE.isWifiConnected(applicationContext)) {
                                // The dialog is built on the top activity from
                                // ActivityStackManager rather than the application Context,
                                // because an AlertDialog needs an activity window.
                                new AlertDialog.Builder(ActivityStackManager.getInstance().getTopActivity())
                                        .setTitle("温馨提示")
                                        .setMessage("当前处于移动网络，播放视频会消耗流量，确定播放？")
                                        .setPositiveButton("观看视频", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int i) {
                                                // Shows the ad, then reports the click to
                                                // SensorsDataAutoTrackHelper; the cancel branch
                                                // reports the same way after dismissing.
                                                showAd(showAD, ad);
                                                SensorsDataAutoTrackHelper.trackDialog(di, i);
                                            }


                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int i) {
                                                di.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(di, i);
                                            }
                                        }).create().show();
                            } else {
                                showAd(showAD, ad);
                            }
                        }else {
                            showAd(showAD, ad);
                        }
                    }

                    // The reader's showAD continuation is wrapped in a lambda and handed to
                    // showVideo, so it runs only when ToutiaoAD calls that lambda back.
                    private void showAd(Function0<Unit> showAD,ToutiaoAD ad) {
                        ad.showVideo(ActivityStackManager.getInstance().getTopActivity(), () -> showAD.invoke());
                    }

                    //阅读器屏显广告
                    @Override
                    public void getReaderScreenAd(View adContainer, OnAdViewReceiver adViewReceiver, Dialog popDialog) {
                        // Requests a 320 by 260 ad; clicking it dismisses popDialog through the
                        // listener, so the reader's pop-up closes with the click.
                        ad.loadAD(applicationContext, adViewReceiver, 320, 260, new ToutiaoAD.OnClickListener() {
                            @Override
                            public void onClick() {
                                popDialog.dismiss();
                            }
                        });
                    }

                    //阅读器页面底部广告
                    @Override
                    public void getReaderPageAd(OnAdViewReceiver adViewReceiver) {
                        // Width is the screen width in px minus a 30 dp margin, turned back into
                        // dp; height is AD_VIEW_HEIGHT converted from px to dp. With helpers that
                        // scale by a density of 3, a 1080 px screen gives 1080 - 90 = 990 px, so
                        // 330 is passed. No click listener is given.
                        ad.loadAD(applicationContext, adViewReceiver,
                                DensityUtil.px2dip(applicationContext, ScreenUtils.getScreenWidth(applicationContext) - DensityUtil.dip2px(applicationContext, 30)),
                                DensityUtil.px2dip(applicationContext, IReadConfig.AD_VIEW_HEIGHT), null);
                    }

                    //阅读器需要弹出的广告
                    @Override
                    public void getReaderDialogAd(View adContainer, OnAdViewReceiver adViewReceiver, Dialog popDialog) {
                        // Uses the top activity rather than the application Context and hands the
                        // receiver straight to loadVideoAd.
                        ad.loadVideoAd(ActivityStackManager.getInstance().getTopActivity(), adViewReceiver);
                    }
                });
        // Registered only after install has run, with 30000 as its second argument.
        IxneRenReaderApplication.Companion.setOnReadCallBack(new OnReadCallBack() {
            @Override
            public void onReceive(Map<String, ?> eventMap) {
                eventMap.get("time");
            }
        }, 30000);
    }
}
