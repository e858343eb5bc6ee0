/*
 * Connects the text-to-speech player to the reader screen. Page turns, chapter jumps, repaints and
 * exit are posted to the UI thread. The paragraph and chapter getters and setters read or write
 * the activity's state directly on the calling thread. The activity's current paragraph and index
 * hold the shared playback position.
 */
package com.ixneren.reader17ksdk.feature.reader

import com.ixneren.reader.lib.reader.entities.Chapter
import com.ixneren.reader.lib.reader.entities.Paragraph
import com.ixneren.reader17ksdk.utils.voice.VoiceCallBack

/**
 * 语音回调实现：处理TTS语音播放过程中的页面翻页、章节跳转等交互。
 *
 * @param readActivity 阅读页面引用
 */
class VoiceCallbackImpl(private val readActivity: ReadActivity) : VoiceCallBack {
    /** 翻页回调 */
    override fun turnPage(next: Boolean) {
        readActivity.runOnUiThread {
            readActivity.readerView.trunpage(next, false)
            // Only page turns made through this callback add to this count.
            readActivity.mReadPageCount++
        }
    }

    override fun gotoNextChapter() {
        readActivity.runOnUiThread {
            readActivity.goToNextChapter()
        }
    }

    override fun getCurrentParagraph(): Paragraph {
        // Returns an empty Paragraph when none has been set, so callers never get null.
        return readActivity.currentReadParagraph ?: Paragraph()
    }

    override fun setCurrentParagraph(paragraph: Paragraph) {
        readActivity.currentReadParagraph = paragraph
    }

    override fun getCurrentParagraphIndex(): Int {
        return readActivity.currentReadParagraphIndex
    }

    override fun setCurrentParagraphIndex(index: Int) {
        readActivity.currentReadParagraphIndex = index
    }

    override fun getCurrentChapter(): Chapter {
        return readActivity.readerView.currentChapter
    }

    override fun getNextChapter(): Chapter {
        return readActivity.readerView.nextChapter
    }

    override fun invalidateReaderView() {
        readActivity.runOnUiThread { readActivity.readerView.requestRepaint("") }
    }

    override fun exit() {
        readActivity.runOnUiThread { readActivity.exitVoiceRead() }
    }

    override fun initResult(success: Boolean) {
        // The launching flag is cleared whether or not initialization succeeded.
        readActivity.isLaunchingVoice = false
    }
}
