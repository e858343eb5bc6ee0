package com.ixneren.reader17ksdk.feature.reader

import com.ixneren.reader.lib.reader.callbacks.OnInitChapterHelperCallBack
import com.ixneren.reader.lib.reader.entities.Article
import com.ixneren.reader.lib.reader.utils.IChapterHelper
import com.ixneren.reader17ksdk.utils.book.ChapterHelperImpl

/**
 * 章节文章加载回调：为书籍初始化ChapterHelperImpl，控制章节加载。
 *
 * @param readActivity 阅读页面引用
 */
class ReadActivityLoadArticalCallback internal constructor(val readActivity: ReadActivity) : OnInitChapterHelperCallBack {
    override fun init(article: Article): IChapterHelper {
        // A new helper is built for each article and shares the ViewModel's repository.
        return ChapterHelperImpl(
            article,
            readActivity.viewModel.respository,
            readActivity,
            LoadArticleFunction(this)
        )
    }
}
