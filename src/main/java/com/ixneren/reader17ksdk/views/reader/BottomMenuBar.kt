package com.ixneren.reader17ksdk.views.reader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader17ksdk.R

/**
 * The reader's bottom menu: previous/next chapter around a chapter seek bar (with a bubble naming the
 * target chapter), then catalog, day/night, settings and voice reading.
 */
class BottomMenuBar(context: Context) : FrameLayout(context) {

    interface CallBack {
        fun directory()
        fun nightMode(toNight: Boolean)
        fun setting()
        fun chapterChanged(isOnline: Boolean, isNext: Boolean)
        fun chapterChangedBySeek(isOnline: Boolean, pro: Int, isStopTrackingTouch: Boolean, fromUser: Boolean)
        fun openVoice()
    }

    private var callBack: CallBack? = null
    private val seekBar: SeekBar
    private val progressTip: TextView
    private val preChapter: View
    private val nextChapter: View
    private val night: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.reader_bottom_menu_bar, this, true)
        seekBar = findViewById(R.id.sb_chapter_progress)
        progressTip = findViewById(R.id.tv_progress_tip)
        preChapter = findViewById(R.id.tv_pre_chapter)
        nextChapter = findViewById(R.id.tv_next_chapter)
        night = findViewById(R.id.tv_night)
        showNightLabel()
        preChapter.setOnClickListener { callBack?.chapterChanged(true, false) }
        nextChapter.setOnClickListener { callBack?.chapterChanged(true, true) }
        findViewById<View>(R.id.tv_catalog).setOnClickListener { callBack?.directory() }
        findViewById<View>(R.id.tv_setting).setOnClickListener { callBack?.setting() }
        findViewById<View>(R.id.tv_voice).setOnClickListener { callBack?.openVoice() }
        // The tap switches to the other scene; the label then names the one a next tap switches to.
        night.setOnClickListener {
            callBack?.nightMode(!isNight())
            showNightLabel()
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                callBack?.chapterChangedBySeek(true, progress, false, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                callBack?.chapterChangedBySeek(true, seekBar.progress, true, true)
            }
        })
    }

    private fun isNight() =
        TangYuanSharedPrefUtils.getInstance().getSceneMode(TangYuanSharedPrefUtils.SCENE_DAY) == TangYuanSharedPrefUtils.SCENE_NIGHT

    private fun showNightLabel() {
        night.text = if (isNight()) "日间" else "夜间"
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /** Seek bar over chapters 0..lastIndex at currentIndex; previous/next enabled where there is one. */
    fun refreshStatus(lastIndex: Int, currentIndex: Int) {
        seekBar.max = lastIndex
        seekBar.progress = currentIndex
        preChapter.isEnabled = currentIndex > 0
        nextChapter.isEnabled = currentIndex < lastIndex
    }

    fun getProgressSeekBar(): SeekBar? = seekBar

    /** Shows (or hides) the bubble above the seek bar with text. */
    fun setReaderProgress(text: String?, show: Boolean) {
        progressTip.text = text
        progressTip.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }
}
