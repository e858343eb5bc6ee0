/*
 * Receives chapter-content updates, including null, as a LiveData Observer and ignores them; any
 * reaction belongs in onChanged.
 */
package com.ixneren.reader17ksdk.feature.reader

import androidx.lifecycle.Observer

import com.ixneren.reader17ksdk.data.ChapterContent

/**
 * 章节内容变化观察器（空实现）。
 */
object ReadActivityOnCreateContentObserver : Observer<ChapterContent?> {
    override fun onChanged(result: ChapterContent?) {
    }
}
