package com.ixneren.reader17ksdk.utils.book

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ixneren.reader.lib.reader.entities.Article
import com.ixneren.reader.lib.reader.entities.Chapter
import com.ixneren.reader.lib.reader.utils.IChapterHelper
import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.data.BookContentRespository
import com.ixneren.reader17ksdk.feature.reader.ReadCompleteEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Loads chapter texts from the book server for the reader's Article, in the activity's scope; a failure
 * goes to onLoadFailed with a message for the user. Reading past the book's end posts ReadCompleteEvent.
 */
class ChapterHelperImpl(
    private val article: Article,
    private val respository: BookContentRespository,
    private val activity: AppCompatActivity,
    private val onLoadFailed: (String) -> Unit
) : IChapterHelper {

    override fun loadChapter(chapter: Chapter) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val content = respository.getChapterContent(chapter.bookId, chapter.chapterId)
                withContext(Dispatchers.Main) { article.setChapterContent(chapter, content.content ?: "") }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    article.setChapterContent(chapter, null)
                    onLoadFailed(IxneRenReaderApplication.getErrorMsg(e))
                }
            }
        }
    }

    override fun onBookEnd() {
        EventBus.getDefault().post(ReadCompleteEvent(article.currentChapter?.bookId))
    }
}
