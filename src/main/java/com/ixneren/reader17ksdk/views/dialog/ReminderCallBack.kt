package com.ixneren.reader17ksdk.views.dialog

/** The answer to AddBookShelfReminderDialog. */
interface ReminderCallBack {
    /** Add the book to the shelf. */
    fun ok()

    /** Leave without adding it. */
    fun cancel()
}
