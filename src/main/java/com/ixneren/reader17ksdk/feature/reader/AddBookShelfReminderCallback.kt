/*
 * Handles the two buttons of the add-to-shelf reminder: confirming adds the current book on a
 * background coroutine and closes the reader only if that succeeds, while cancelling closes the
 * reader at once. Both paths dismiss the dialog first, and the confirm path pairs showProgress
 * with dismissProgress on the UI thread.
 */
package com.ixneren.reader17ksdk.feature.reader

import androidx.lifecycle.lifecycleScope

import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.utils.StatisManger
import com.ixneren.reader17ksdk.utils.ToastUtil
import com.ixneren.reader17ksdk.views.dialog.AddBookShelfReminderDialog
import com.ixneren.reader17ksdk.views.dialog.ReminderCallBack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 加入书架提示回调：确认后将当前书籍加入书架。
 *
 * 在[ok]中启动协程从阅读视图获取当前章节ID和阅读进度，
 * 调用`viewModel.addBookShelf()`完成加入操作，然后显示成功/失败提示。
 *
 * @param readActivity 阅读页面引用
 * @param dialog 提示对话框
 */
class AddBookShelfReminderCallback internal constructor(
    private val readActivity: ReadActivity,
    private val dialog: AddBookShelfReminderDialog
) : ReminderCallBack {
    override fun ok() {
        dialog.dismiss()
        readActivity.showProgress()
        // The work runs on the IO dispatcher in the activity's lifecycle scope, so it is cancelled
        // if the activity is destroyed first.
        readActivity.lifecycleScope.launch(Dispatchers.IO + exceptionHandler(this)) {
            // A missing current chapter is sent as "0" and a negative progress is clamped, e.g. -1
            // becomes 0.
            val result = readActivity.viewModel.addBookShelf(
                readActivity.readerView.currentChapter?.chapterId ?: "0",
                if (readActivity.readerView.progress >= 0) readActivity.readerView.progress else 0
            )
            readActivity.runOnUiThread {
                readActivity.dismissProgress()
                // On failure only a toast is shown and the reader stays open.
                if (result) {
                    ToastUtil.showSystemToast("加入书架成功")
                    readActivity.exit()
                } else {
                    ToastUtil.showSystemToast("加入失败~")
                }
            }
        }
        // Tracking is sent right after the coroutine starts, not after the result, so it fires
        // even when adding fails; null text fields become the string "null".
        if (readActivity.viewModel.mBookInfo.value != null) {
            val bookInfo = readActivity.viewModel.mBookInfo.value
            StatisManger.track(
                "BOOKDETAIL_ADD_BOOKSHELF",
                mapOf(
                    "authorByname" to bookInfo?.authorPenname.toString(),
                    "novelID" to bookInfo?.bookId,
                    "novelFirstType" to bookInfo?.className.toString(),
                    "novelName" to bookInfo?.bookName.toString(),
                    "novelSize" to bookInfo?.wordCount,
                    "novelSecondType" to bookInfo?.channelName.toString(),
                    "page_name" to "阅读页"
                )
            )
        }
    }

    override fun cancel() {
        dialog.dismiss()
        readActivity.exit()
    }
}
