/*
 * All of these are thin wrappers over android.util.Log. @JvmStatic lets Java call them as static
 * methods.
 */
package com.ixneren.reader17ksdk.utils

import android.util.Log

/**
 * The module's log, under one tag.
 */
object LogUtils {
    private const val TAG = "ReaderSdk"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun e(t: Throwable) {
        // The message may be null. The throwable is passed so its stack trace is logged.
        Log.e(TAG, t.message, t)
    }
}
