package com.ixneren.reader17ksdk.utils.book

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.WindowManager

/**
 * Screen size and the reader's brightness. Brightness is set on the activity's window only
 * (0-255 as the system setting counts it); the system setting itself is never written.
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Hands brightness back to the system.
     */
    @JvmStatic
    fun startAutoBrightness(activity: Activity) {
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
    }

    /**
     * The system brightness, or def where it cannot be read.
     */
    @JvmStatic
    fun getScreenBrightness(context: Context, def: Int): Int =
        Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, def)

    @JvmStatic
    fun setScreenBritness(activity: Activity, brightness: Int) {
        setWindowBrightness(activity, brightness.coerceIn(1, 255) / 255f)
    }

    private fun setWindowBrightness(activity: Activity, value: Float) {
        val window = activity.window
        val params = window.attributes
        params.screenBrightness = value
        window.attributes = params
    }
}
