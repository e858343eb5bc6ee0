/*
 * Sends debug messages to the Android log under one shared tag.
 */
package com.ixneren.reader.lib.reader.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "reader";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
