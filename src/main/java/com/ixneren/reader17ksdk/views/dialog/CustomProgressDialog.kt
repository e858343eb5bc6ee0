package com.ixneren.reader17ksdk.views.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.ixneren.reader17ksdk.R

/**
 * The spinner shown while a screen loads; it does not block the back key.
 */
class CustomProgressDialog(context: Context) : Dialog(context) {

    /**
     * The dialog for that activity, ready to show.
     */
    fun instance(activity: Activity): CustomProgressDialog {
        val dialog = CustomProgressDialog(activity)
        dialog.setContentView(R.layout.dialog_custom_progress)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
