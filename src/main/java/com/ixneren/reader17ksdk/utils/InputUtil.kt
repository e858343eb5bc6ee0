/*
 * Hides the soft keyboard for the window that holds a given view.
 */
package com.ixneren.reader17ksdk.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object InputUtil {
    fun hiddenSoftInput(activity: Activity, view: View) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This needs the view's window token, so the view must be attached. Flags of 0 hide the
        // keyboard however it was shown.
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
