/*
 * The timer radio group's checks become a time in milliseconds for the callback, and the exit
 * button asks the VoiceManager singleton to end voice reading. checkTimer drives the same listener
 * in code, so a changed check reaches the callback exactly as a tap does. resetColor recolours the
 * inflated panel and every TextView nested in it.
 */
package com.ixneren.reader17ksdk.views.reader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.utils.ColorUtil
import com.ixneren.reader17ksdk.utils.voice.VoiceManager

/**
 * The voice reading panel, shown while reading is paused: a stop timer (off, 15, 30, 60 minutes) and an
 * exit button.
 */
class VoiceControllerView(context: Context) : FrameLayout(context) {

    interface CallBack {
        /** Milliseconds until reading stops, -1 for no timer. */
        fun setReadTime(time: Int)
    }

    private var callBack: CallBack? = null
    private val timers: RadioGroup

    init {
        LayoutInflater.from(context).inflate(R.layout.reader_voice_controller, this, true)
        timers = findViewById(R.id.rg_reader_timer)
        // Fires on taps and on checkTimer alike. For example, rb_reader_timer_30 gives 30 × 60 ×
        // 1000 = 1,800,000 ms, while any other id, including a cleared group (-1), gives -1.
        timers.setOnCheckedChangeListener { _, checkedId ->
            val minutes = when (checkedId) {
                R.id.rb_reader_timer_15 -> 15
                R.id.rb_reader_timer_30 -> 30
                R.id.rb_reader_timer_60 -> 60
                else -> 0
            }
            callBack?.setReadTime(if (minutes > 0) minutes * 60 * 1000 else -1)
        }
        findViewById<View>(R.id.tv_exit_voice).setOnClickListener {
            VoiceManager.getInstance(context).exitVoiceRead(true)
        }
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /**
     * RadioGroup.check fires the listener only when the checked id changes, so re-checking the
     * current timer sends no callback.
     */
    fun checkTimer(id: Int) {
        timers.check(id)
    }

    /** Paints the panel in the current skin's menu colours. */
    fun resetColor() {
        // The first child is the layout root that the init block inflated into this view; the cast
        // fails if that root is not a ViewGroup.
        val panel = getChildAt(0) as ViewGroup
        panel.setBackgroundColor(ColorUtil.getColor(context, R.color.skin_reader_menu_bg))
        paintTexts(panel, ColorUtil.getColor(context, R.color.skin_reader_menu_text))
    }

    /**
     * Walks the tree depth-first. RadioButtons are TextViews too, so the timer labels get the
     * colour as well.
     */
    private fun paintTexts(group: ViewGroup, color: Int) {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is TextView -> child.setTextColor(color)
                is ViewGroup -> paintTexts(child, color)
            }
        }
    }
}
