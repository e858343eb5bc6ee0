/*
 * Asks, on leaving the reader, whether to add the book to the shelf. The buttons forward to a
 * ReminderCallBack.
 */
package com.ixneren.reader17ksdk.views.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.ixneren.reader17ksdk.R

/**
 * Asks, on leaving the reader, whether to add the book to the shelf.
 */
class AddBookShelfReminderDialog(context: Context) : Dialog(context) {
    /**
     * This stays null until setCallBack is called; taps before then do nothing.
     */
    private var callBack: ReminderCallBack? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_bookshelf_reminder)
        // Neither button dismisses the dialog; the callback must close it.
        findViewById<View>(R.id.tv_reminder_ok).setOnClickListener { callBack?.ok() }
        findViewById<View>(R.id.tv_reminder_cancel).setOnClickListener { callBack?.cancel() }
    }

    fun setCallBack(callBack: ReminderCallBack) {
        this.callBack = callBack
    }
}
