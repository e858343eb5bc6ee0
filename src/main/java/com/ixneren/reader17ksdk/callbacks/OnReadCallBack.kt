package com.ixneren.reader17ksdk.callbacks

/**
 * Told every readCallBackPeriod while a book is open: time (ms read so far), bookName,
 * chapterName, pageInChapter and chapterTotalPages.
 */
interface OnReadCallBack {
    fun onReceive(eventMap: Map<String, Any>)
}
