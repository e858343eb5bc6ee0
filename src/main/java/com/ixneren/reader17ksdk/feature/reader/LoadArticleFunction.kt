package com.ixneren.reader17ksdk.feature.reader

import com.ixneren.reader17ksdk.utils.ToastUtil

/**
 * ChapterHelperImpl's answer to a chapter that failed to load: with nothing on the page yet the reader shows
 * the error dialog (which closes it), otherwise a toast.
 */
class LoadArticleFunction(private val owner: ReadActivityLoadArticalCallback) : (String) -> Unit {
    override fun invoke(msg: String) {
        if (owner.readActivity.readerView.currentChapter == null) {
            owner.readActivity.showErrorDialog(msg)
        } else {
            ToastUtil.showSystemToast(msg)
        }
    }
}
