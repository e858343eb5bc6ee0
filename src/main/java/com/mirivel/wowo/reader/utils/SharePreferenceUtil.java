/*
 * Static helpers that read and write typed values in one shared-preferences file named config,
 * opened in private, multi-process mode on every call.
 */
package com.mirivel.wowo.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    private static final String FILENAME = "config";

    /**
     * Private so the class is used only through its static methods.
     */
    private SharePreferenceUtil() {
        /** do nothing */
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so no write result is
        // reported.
        getEditor(context).putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Missing keys read as an empty string, and getInt and getLong fall back to zero;
        // getBoolean takes the caller's default.
        return getSharedPreferences(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getEditor(context).putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getSharedPreferences(context).getLong(key, 0L);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Each call asks the context for the file again instead of caching it.
        return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }
}
