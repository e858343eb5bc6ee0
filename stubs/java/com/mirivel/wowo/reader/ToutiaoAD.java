// Stand-in for the ad network: the app's ad entry point, with the ad service itself not rebuilt. Every ad is a plain
// grey placeholder view with the word "广告", and a "video" counts as watched once the main thread gets to it.
// Where AdLoadManager says this channel shows no ads yet, every request answers "no ad".
package com.mirivel.wowo.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.lib.reader.callbacks.OnAdViewReceiver;
import com.mirivel.wowo.reader.ad.AdLoadManager;

public class ToutiaoAD {

    public interface OnClickListener {
        void onClick();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * No ad service to set up.
     */
    public static void init(Context context) {
    }

    /**
     * Runs onComplete on the main thread, as after the video has played to the end.
     */
    public void showVideo(Activity activity, Runnable onComplete) {
        MAIN.post(onComplete);
    }

    /**
     * Hands adViewReceiver, on the main thread, a placeholder of widthDp x heightDp; a click on it runs
     * onClickListener when there is one.
     */
    public void loadAD(Context context, OnAdViewReceiver adViewReceiver, int widthDp, int heightDp,
                       OnClickListener onClickListener) {
        if (!AdLoadManager.enableAd(context)) {
            MAIN.post(() -> adViewReceiver.onReceive(false, null));
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        View ad = placeholder(context, Math.round(widthDp * density), Math.round(heightDp * density));
        if (onClickListener != null) ad.setOnClickListener(v -> onClickListener.onClick());
        MAIN.post(() -> adViewReceiver.onReceive(true, ad));
    }

    /**
     * Hands adViewReceiver, on the main thread, a placeholder that fills its container.
     */
    public void loadVideoAd(Activity activity, OnAdViewReceiver adViewReceiver) {
        if (!AdLoadManager.enableAd(activity)) {
            MAIN.post(() -> adViewReceiver.onReceive(false, null));
            return;
        }
        View ad = placeholder(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        MAIN.post(() -> adViewReceiver.onReceive(true, ad));
    }

    private static View placeholder(Context context, int width, int height) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.GRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }
}
