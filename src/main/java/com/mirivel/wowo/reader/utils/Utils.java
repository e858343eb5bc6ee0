package com.mirivel.wowo.reader.utils;

import android.content.Context;

import com.mirivel.wowo.reader.BuildConfig;

public class Utils {
    private Utils() {
    }

    /**
     * The store channel this build was made for.
     */
    public static String getChannelName(Context context) {
        return BuildConfig.FLAVOR;
    }
}
