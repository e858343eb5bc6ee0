// Stand-in for the com.pdog.dimension extensions (dimension-extensions library): only Int.dp, the one form our code calls.
package com.pdog.dimension

import android.content.res.Resources

/**
 * This many dp in whole pixels at the display density, rounded to the nearest pixel (10.dp is 30 at density 3).
 */
val Int.dp: Int
    get() = Math.round(this * Resources.getSystem().displayMetrics.density)
