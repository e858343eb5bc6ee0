package com.ixneren.reader17ksdk.utils.voice

import com.ixneren.reader.lib.reader.entities.Chapter
import com.ixneren.reader.lib.reader.entities.Paragraph

/**
 * What VoiceManager needs from the reader while it reads aloud.
 */
interface VoiceCallBack {
    fun turnPage(next: Boolean)

    fun gotoNextChapter()

    fun getCurrentParagraph(): Paragraph

    fun setCurrentParagraph(paragraph: Paragraph)

    fun getCurrentParagraphIndex(): Int

    fun setCurrentParagraphIndex(index: Int)

    fun getCurrentChapter(): Chapter

    /** Only called while the current chapter has a next one. */
    fun getNextChapter(): Chapter

    fun invalidateReaderView()

    /** Voice reading ended: the reader leaves voice mode. */
    fun exit()

    fun initResult(success: Boolean)
}
