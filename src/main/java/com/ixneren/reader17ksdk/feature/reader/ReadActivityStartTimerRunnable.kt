/*
 * Reports reading progress on each run: it builds a map of elapsed reading time and the current
 * book, chapter and page, sends it to the callback, then restarts the activity's timer so
 * reporting repeats.
 */
package com.ixneren.reader17ksdk.feature.reader

import android.os.SystemClock

import com.ixneren.reader17ksdk.callbacks.OnReadCallBack

internal class ReadActivityStartTimerRunnable(private val callback: OnReadCallBack, private val activity: ReadActivity) : Runnable {
    override fun run() {
        // Time is elapsedRealtime minus mEnterTime, so both must come from the same clock; missing
        // names become empty strings and missing page counts become 1.
        val data = mapOf(
            "time" to SystemClock.elapsedRealtime() - activity.mEnterTime,
            "bookName" to ( activity.viewModel.mBookInfo.value?.bookName ?: ""),
            "chapterName" to (activity.readerView.currentChapter?.chapterName ?: ""),
            "pageInChapter" to (activity.readerView.article?.currPageInChapter ?: 1),
            "chapterTotalPages" to (activity.readerView.article?.currChapterTotalPages ?: 1),
        )
        callback.onReceive(data)
        // 重新启动计时，持续上报阅读进度
        activity.startTimer()
    }
}
