package com.ixneren.reader17ksdk.utils

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

object DialogUtil {
    /**
     * Shows an alert with title (none when empty), message and up to two buttons; a button whose text is
     * null is left out.
     */
    fun showDialog(
        activity: Activity,
        title: String,
        msg: String,
        negativeText: String?,
        negativeListener: DialogInterface.OnClickListener?,
        positiveText: String?,
        positiveListener: DialogInterface.OnClickListener?
    ): Dialog {
        val builder = AlertDialog.Builder(activity).setMessage(msg)
        if (title.isNotEmpty()) builder.setTitle(title)
        if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener)
        if (positiveText != null) builder.setPositiveButton(positiveText, positiveListener)
        return builder.show()
    }
}
