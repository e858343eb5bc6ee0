package com.ixneren.reader.lib.reader.core;

import android.view.View;

import com.ixneren.reader.lib.reader.callbacks.OnAdViewCallBack;
import com.ixneren.reader.lib.reader.callbacks.OnAdViewReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's link to its host: the callbacks the host installs (page ads).
 */
public class ReaderClient {
    private static final ReaderClient INSTANCE = new ReaderClient();

    /** Ad views that were attached to the page, by hash code. */
    public Map<Integer, Integer> attachedAdViews = new HashMap<>();

    private final CallBackContainer callBackContainer = new CallBackContainer();

    public static ReaderClient getInstance() {
        return INSTANCE;
    }

    public CallBackContainer getCallBackContainer() {
        return callBackContainer;
    }

    public static class CallBackContainer {
        /** Until the host installs its own, every ad request answers "no ad". */
        private OnAdViewCallBack onAdViewCallBack = new OnAdViewCallBack() {
            @Override
            public void get(OnAdViewReceiver receiver) {
                receiver.onReceive(false, null);
            }

            @Override
            public void adClick(View adView) {
            }
        };

        public OnAdViewCallBack getOnAdViewCallBack() {
            return onAdViewCallBack;
        }

        public void setOnAdViewCallBack(OnAdViewCallBack callBack) {
            onAdViewCallBack = callBack;
        }
    }
}
