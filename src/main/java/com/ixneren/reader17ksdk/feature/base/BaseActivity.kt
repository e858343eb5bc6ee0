/*
 * Common base for activities. On create it fills router-annotated fields, records a weak reference
 * to itself in the shared activity stack and sets up the system bars, and on destroy it removes
 * that same reference and hides any progress dialog. showProgress and dismissProgress share one
 * lazily built dialog. handleApiException closes that dialog before passing the error to the
 * application-wide handler. Subclasses choose the status bar style by overriding
 * isStatusBarDarkMode.
 */
package com.ixneren.reader17ksdk.feature.base

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.utils.ActivityStackManager
import com.ixneren.reader17ksdk.utils.LogUtils
import com.ixneren.reader17ksdk.utils.statusbar.StatusBarUtil
import com.ixneren.reader17ksdk.views.dialog.CustomProgressDialog
import java.lang.ref.WeakReference

open class BaseActivity : AppCompatActivity() {
    private var dialog: CustomProgressDialog? = null
    private var mWeakReference: WeakReference<Activity>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        // The same WeakReference object is kept so onDestroy removes exactly the entry added here,
        // and the stack does not keep this activity alive.
        mWeakReference = WeakReference(this)
        ActivityStackManager.getInstance().addActivity(mWeakReference)
        // API 30 and up uses the insets controller, API 23 to 29 uses the view flag, and older
        // versions skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // With false, content is laid out behind the system bars instead of being inset by
            // them.
            window.setDecorFitsSystemWindows(false)
            try {
                window.insetsController?.let {
                    it.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                }
            } catch (e: Exception) {
               LogUtils.e(e)
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // This runs on every API level after the branch above, with the value the subclass
        // supplies.
        StatusBarUtil.setStatusBarDarkTheme(this, isStatusBarDarkMode())

    }


    override fun onDestroy() {
        super.onDestroy()
        ActivityStackManager.getInstance().removeActivity(mWeakReference)
        dismissProgress()

    }

    fun dismissProgress() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    fun showProgress() {
        // The dialog is built on the first call and then reused for the life of the activity.
        if (dialog == null) {
            dialog = CustomProgressDialog(this).instance(this)
        }
        if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }

    open fun handleApiException(throwable: Throwable) {
        // Closing the dialog first means a failed request does not leave the spinner on screen.
        dismissProgress()
        IxneRenReaderApplication.handleException(throwable)

    }

    override fun getDelegate(): AppCompatDelegate {
        // Every getDelegate call returns the skin library's delegate for this activity in place of
        // the default AppCompat one.
        return SkinAppCompatDelegateImpl.get(this, this)
    }

    open fun isStatusBarDarkMode() = true



}
