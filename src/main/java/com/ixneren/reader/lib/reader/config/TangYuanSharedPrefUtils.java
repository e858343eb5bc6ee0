/*
 * Wraps one SharedPreferences file, reader_config, behind an eagerly created singleton. Generic
 * typed get and put methods sit underneath, and each named setting accessor maps a fixed key onto
 * them. Writes use apply, so they reach memory at once and disk later. The Context arrives through
 * init; until then prefs is null and every accessor throws NullPointerException.
 */
package com.ixneren.reader.lib.reader.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's settings and ad timestamps, kept in SharedPreferences. init(Context) must run before the
 * first read or write.
 */
public class TangYuanSharedPrefUtils {
    public static final int SCENE_DAY = 69633;
    public static final int SCENE_NIGHT = 69634;

    private static final String READ_MODE_ON = "read_mode_on";
    private static final String BRIGHTNESS = "brightness";
    private static final String APP_ALONE_BRIGHTNESS = "app_alone_brightness";
    private static final String FONT_SIZE = "font_size";
    private static final String SCENE_MODE = "scene_mode";
    private static final String PAGER_ANIM = "reader_pager_anim";
    private static final String PAGE_ORIENTATION = "reader_page_orientation";

    /**
     * Exists from class load, so getInstance works before init, but its methods do not until init
     * fills prefs.
     */
    private static final TangYuanSharedPrefUtils INSTANCE = new TangYuanSharedPrefUtils();
    private SharedPreferences prefs;

    public static void init(Context context) {
        // The application context keeps the singleton from holding an Activity. Calling init again
        // rebinds to the same file.
        INSTANCE.prefs = context.getApplicationContext().getSharedPreferences("reader_config", Context.MODE_PRIVATE);
    }

    public static TangYuanSharedPrefUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Each getter returns the caller's default when the key is absent. A key stored with another
     * type makes SharedPreferences throw ClassCastException.
     */
    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        // apply updates the in-memory values at once and writes to disk asynchronously without
        // reporting failure; a later get already sees the new value.
        prefs.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Whether voice reading is on. */
    public boolean isReadModeOn() {
        return getBoolean(READ_MODE_ON, false);
    }

    public void setReadModeOn(boolean on) {
        putBoolean(READ_MODE_ON, on);
    }

    /** Screen brightness 0..255 chosen in the reader. */
    public int getBrightness(int def) {
        return getInt(BRIGHTNESS, def);
    }

    public void putBrightness(int brightness) {
        putInt(BRIGHTNESS, brightness);
    }

    /** The reader sets its own window brightness instead of the system's. */
    public void setAppAloneBrightness(boolean alone) {
        putBoolean(APP_ALONE_BRIGHTNESS, alone);
    }

    /** Text size in sp, 12..30. */
    public int getFontSize(int def) {
        // The default is never stored: it comes back only while nothing has been saved, and a
        // value saved earlier wins over it.
        return getInt(FONT_SIZE, def);
    }

    public void setFontSize(int size) {
        putInt(FONT_SIZE, size);
    }

    /** SCENE_DAY or SCENE_NIGHT. */
    public int getSceneMode(int def) {
        return getInt(SCENE_MODE, def);
    }

    public void putSceneMode(int mode) {
        putInt(SCENE_MODE, mode);
    }

    /** One of IReadConfig.ANIM_*. */
    public int getReaderPagerAnim(int def) {
        return getInt(PAGER_ANIM, def);
    }

    public void saveReaderPagerAnim(int anim) {
        putInt(PAGER_ANIM, anim);
    }

    /** IReadConfig.ORIENTATION_HORIZONTAL or ORIENTATION_VERTICAL. */
    public int getReaderPageOrientation(int def) {
        return getInt(PAGE_ORIENTATION, def);
    }

    public void saveReaderPageOrientation(int orientation) {
        putInt(PAGE_ORIENTATION, orientation);
    }
}
