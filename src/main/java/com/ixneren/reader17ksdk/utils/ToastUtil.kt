/*
 * Shows short messages on screen. toast moves work to the main thread. showToast picks the top
 * activity, and showCenter looks it up by class name. showSnackBar then shows a restyled, centred
 * Snackbar in that activity's content view, or falls back to a custom system Toast when no
 * activity is found, a bottom sheet is open, or anything throws. The shared snackbar field is
 * reused while its context is the same activity, and the dismiss callback added in getBar clears
 * it.
 */
package com.ixneren.reader17ksdk.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.feature.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

object ToastUtil {
    /**
     * Holds the last Snackbar, and with it that activity's context, until it is dismissed, so a
     * later message for the same activity reuses the bar instead of stacking another.
     */
    private var snackbar: Snackbar? = null;
    @JvmStatic
    fun toast(msg: String) {
        // 增加判断，如果当前不是主线程，则同步到主线程中进行ui处理
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Views must be touched on the main thread, so callers on other threads are queued
            // onto the main looper; on the main thread the message shows at once.
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    showToast(msg)
                }
            })
        } else {
            showToast(msg)
        }
    }

    /**
     * Synchronized on ToastUtil, so reads and swaps of the shared snackbar field do not interleave.
     */
    @Synchronized
    private fun showSnackBar(activity: Activity, text: String) {
        try {
            // The bar is made in android.R.id.content, the frame that holds the activity's own
            // layout.
            val root = activity.findViewById<View>(android.R.id.content)
            //如果存在底座，则利用系统来toast
            if (activity is BaseActivity) {
                // A BottomSheetDialogFragment shows in its own dialog window over the activity,
                // where a bar in the activity's content view would sit underneath. Any such
                // fragment therefore sends the message to a system toast instead.
                val supportFragmentManager = activity.getSupportFragmentManager()
                val fragments = supportFragmentManager.fragments
                if (fragments.size > 0) {
                    for (fragment in fragments) {
                        if (fragment is BottomSheetDialogFragment) {
                            showSystemToast(text)
                            return
                        }
                    }
                }
            }
            // Whether or not a bar's text view is already found under root, the held bar is reused
            // only if its context is this activity; otherwise a new bar replaces the field.
            if (root.findViewById<View>(R.id.snackbar_text) == null) {
                //如果现存的toast来自同一个activity，则设置toast内容，若不是，则创建toast，传入当前的activity实例
                if (snackbar != null && snackbar!!.context === activity) {
                    snackbar!!.setText(text)
                } else {
                    snackbar = getBar(root, text)
                }
            } else if (snackbar != null && snackbar!!.context === activity) {
                snackbar!!.setText(text)
            } else {
                snackbar = getBar(root, text)
            }
            snackbar!!.show()
        } catch (e: Exception) {
            // Any failure, such as the cast in getBar or a missing view, still delivers the text
            // as a system toast.
            showSystemToast(text)
        }
    }

    /**
     * Makes a short Snackbar and restyles it to be sized to its text and centred. The type of the
     * bar view's layout params decides how centring is expressed, and any other type keeps the
     * default placement.
     */
    private fun getBar(root: View, text: String): Snackbar {
        val bar = Snackbar.make(root, text, BaseTransientBottomBar.LENGTH_SHORT)
        val snackbarLayout = bar.view
        val layoutParams = snackbarLayout.layoutParams
        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            snackbarLayout.layoutParams = layoutParams
        } else if (layoutParams is ConstraintLayout.LayoutParams) {
            // Pinning all four edges to the parent centres the bar.
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            snackbarLayout.layoutParams = layoutParams
        } else if (layoutParams is CoordinatorLayout.LayoutParams) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            snackbarLayout.layoutParams = layoutParams
        }
        val textView = snackbarLayout.findViewById<TextView>(R.id.snackbar_text)
        snackbarLayout.setBackgroundResource(R.drawable.bg_toast)
        // Debug builds allow up to 20 lines of message text; other builds allow 10.
        if (IxneRenReaderApplication.isDebug) {
            textView.maxLines = 20
        } else {
            textView.maxLines = 10
        }
        // The cast requires the text view's parent to use LinearLayout params. Otherwise
        // ClassCastException reaches showSnackBar's catch, and the message becomes a system toast.
        val textLayoutParams = textView.layoutParams as LinearLayout.LayoutParams
        textLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        textView.textAlignment = View.TEXT_ALIGNMENT_INHERIT
        textView.layoutParams = textLayoutParams
        textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        textView.setTextColor(textView.context.resources.getColor(R.color.white))
        bar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                super.onDismissed(transientBottomBar, event)
                // The field is cleared only if it still holds this bar, so an older bar that
                // finishes dismissing cannot drop a newer one; the next message then builds a
                // fresh bar.
                if (this@ToastUtil.snackbar === transientBottomBar) this@ToastUtil.snackbar = null
            }
        })
        return bar
    }

    fun showToast(text: String) {
        val currentActivity = ActivityStackManager.getInstance().getTopActivity()
        if (currentActivity != null) {
            // Only the class name is passed on; showCenter resolves it back to an activity through
            // getActivityByClass.
            showCenter(currentActivity.javaClass.getName(), text)
        } else {
            showSystemToast(text)
        }
    }

    fun showCenter(className: String?, text: String) {
        var activity: Activity? = null
        try {
            // A null or unknown className makes Class.forName throw; the error is printed and the
            // message goes to the system toast.
            activity = ActivityStackManager.getInstance().getActivityByClass(Class.forName(className))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (activity != null) {
            showSnackBar(activity, text)
        } else {
            showSystemToast(text)
        }
    }
    @JvmOverloads
    fun showSystemToast(text: String?, gravity: Int = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, x: Int = 0, y: Int = 0) {
        // Uses the application context, so it works with no activity. The inflated custom_toast
        // layout replaces the default view, and its tv_toast shows the text.
        val toast = Toast(IxneRenReaderApplication.globalContext)
        val layout = View.inflate(IxneRenReaderApplication.globalContext, R.layout.custom_toast, null)
        val tv = layout.findViewById<TextView>(R.id.tv_toast)
        tv.text = text
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        // x and y shift the toast from the gravity position; the defaults leave it centred.
        toast.setGravity(gravity, x, y)
        toast.show()
    }
}
