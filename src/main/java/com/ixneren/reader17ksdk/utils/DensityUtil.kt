/*
 * Converts between dp and pixels by the display density, rounding half up for non-negative values:
 * 10 dp at density 2.75 gives 28.
 */
package com.ixneren.reader17ksdk.utils

import android.content.Context

object DensityUtil {
    @JvmStatic
    fun dip2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun px2dip(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
