/*
 * Fetches a book's chapter list by suspending on the ViewModel, then posts opening the book and a
 * read_book tracking event to the UI thread. Any Exception from the fetch is turned into a message
 * and shown in an error dialog by a Main-dispatcher coroutine launched in the receiver scope.
 */
package com.ixneren.reader17ksdk.feature.reader

import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.utils.StatisManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 加载章节列表并在完成后打开书籍内容，失败时在主线程弹出错误提示。
 */
suspend fun CoroutineScope.loadChapterListAndOpen(readActivity: ReadActivity, bookId: String) {
    try {
        val chapterBeanList = readActivity.viewModel.getChapterList(bookId)
        readActivity.runOnUiThread {
            readActivity.openBookContent(chapterBeanList, bookId)
            val bookInfo = readActivity.viewModel.mBookInfo.value
            // novelID falls back to 0L when no book info is loaded, while null text fields become
            // the string "null".
            StatisManger.track(
                "read_book",
                mapOf(
                    "authorByname" to bookInfo?.authorPenname.toString(),
                    "novelID" to (bookInfo?.bookId ?: 0L),
                    "novelFirstType" to bookInfo?.className.toString(),
                    "novelName" to bookInfo?.bookName.toString(),
                    "novelSize" to bookInfo?.wordCount,
                    "novelSecondType" to bookInfo?.channelName.toString()
                )
            )
        }
    } catch (e: Exception) {
        launch(Dispatchers.Main) {
            readActivity.showErrorDialog(IxneRenReaderApplication.getErrorMsg(e))
        }
    }
}
