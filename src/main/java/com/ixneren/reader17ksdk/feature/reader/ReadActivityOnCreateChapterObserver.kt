/*
 * Receives chapter-list updates as a LiveData Observer and does nothing with them; any reaction
 * belongs in onChanged.
 */
package com.ixneren.reader17ksdk.feature.reader

import androidx.lifecycle.Observer

import com.ixneren.reader.lib.reader.entities.Chapter

/**
 * 章节列表变化观察器（空实现）。
 */
internal object ReadActivityOnCreateChapterObserver : Observer<List<Chapter>> {
    override fun onChanged(result: List<Chapter>) {
    }
}
