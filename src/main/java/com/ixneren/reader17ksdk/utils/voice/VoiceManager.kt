package com.ixneren.reader17ksdk.utils.voice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.ixneren.reader.lib.reader.entities.Chapter
import java.util.Locale

/**
 * Reads the book aloud through the platform TextToSpeech, one paragraph per utterance, starting with the
 * first paragraph on the shown page. It marks the paragraph being read, turns the page when the next
 * paragraph starts on a later one, and opens the next chapter after a chapter's last paragraph; after the
 * book's last paragraph voice reading ends. Everything runs on the main thread.
 */
class VoiceManager private constructor(private val context: Context) : TextToSpeech.OnInitListener {
    companion object {
        private const val CHAPTER_WAIT_MILLIS = 200L
        private var instance: VoiceManager? = null

        fun getInstance(context: Context): VoiceManager =
            instance ?: VoiceManager(context.applicationContext).also { instance = it }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var tts: TextToSpeech? = null
    private var callBack: VoiceCallBack? = null
    private var paused = false
    /** Id of the latest utterance: only its end moves the reading on. */
    private var utteranceId = ""
    private var utteranceCount = 0

    /** Starts reading aloud for callBack once the speech engine is ready. */
    fun init(callBack: VoiceCallBack) {
        this.callBack = callBack
        paused = false
        if (tts == null) tts = TextToSpeech(context, this) else onInit(TextToSpeech.SUCCESS)
    }

    override fun onInit(status: Int) {
        val cb = callBack ?: return
        cb.initResult(status == TextToSpeech.SUCCESS)
        if (status != TextToSpeech.SUCCESS) {
            exitVoiceRead(true)
            return
        }
        tts?.language = Locale.CHINA
        tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(id: String?) {}

            override fun onDone(id: String?) {
                handler.post { if (id == utteranceId) next() }
            }

            @Deprecated("Deprecated in Java")
            override fun onError(id: String?) {
                handler.post { exitVoiceRead(true) }
            }
        })
        readFromPage()
    }

    /** Stops the utterance; resume reads the paragraph again from its start. */
    fun pause() {
        paused = true
        tts?.stop()
    }

    fun resume() {
        val cb = callBack ?: return
        paused = false
        speak(cb.getCurrentParagraphIndex())
    }

    /** Ends voice reading; with notify the reader is told to leave voice mode. */
    fun exitVoiceRead(notify: Boolean) {
        val cb = callBack ?: return
        callBack = null
        handler.removeCallbacksAndMessages(null)
        tts?.stop()
        cb.getCurrentParagraph().setPlaying(false)
        cb.invalidateReaderView()
        if (notify) cb.exit()
    }

    fun release() {
        exitVoiceRead(false)
        tts?.shutdown()
        tts = null
    }

    /** Marks paragraph index of the current chapter, turns to its first page and reads it (unless paused). */
    private fun speak(index: Int) {
        val cb = callBack ?: return
        val chapter = cb.getCurrentChapter()
        val paragraph = chapter.paragraphs?.getOrNull(index) ?: return
        cb.getCurrentParagraph().setPlaying(false)
        repeat(paragraph.firstPage - chapter.pageIndex) { cb.turnPage(true) }
        paragraph.setPlaying(true)
        cb.setCurrentParagraph(paragraph)
        cb.setCurrentParagraphIndex(index)
        cb.invalidateReaderView()
        if (!paused) {
            utteranceId = "voice${++utteranceCount}"
            tts?.speak(paragraph.text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
        }
    }

    /** Reads on from the first paragraph with a line on the shown page. */
    private fun readFromPage() {
        val chapter = callBack?.getCurrentChapter() ?: return
        val index = chapter.paragraphs?.indexOfFirst { it.lastPage >= chapter.pageIndex } ?: -1
        if (index >= 0) speak(index) else nextChapter()
    }

    private fun next() {
        val cb = callBack ?: return
        if (paused) return
        val index = cb.getCurrentParagraphIndex() + 1
        if (index < (cb.getCurrentChapter().paragraphs?.size ?: 0)) speak(index) else nextChapter()
    }

    /** Opens the next chapter and reads it from its first paragraph; at the book's end voice reading ends. */
    private fun nextChapter() {
        val cb = callBack ?: return
        if (cb.getCurrentChapter().nextId <= 0) {
            exitVoiceRead(true)
            return
        }
        val next = cb.getNextChapter()
        cb.gotoNextChapter()
        waitFor(next)
    }

    /** The chapter opens asynchronously (its text may have to load): checks until it is shown, then reads it. */
    private fun waitFor(chapter: Chapter) {
        handler.postDelayed({
            val cb = callBack
            if (cb != null && cb.getCurrentChapter() === chapter && chapter.paragraphs != null) {
                readFromPage()
            } else if (cb != null) {
                waitFor(chapter)
            }
        }, CHAPTER_WAIT_MILLIS)
    }
}
