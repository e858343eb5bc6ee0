package com.ixneren.reader17ksdk.views.reader

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import com.ixneren.reader.lib.reader.config.IReadConfig
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader17ksdk.R

/**
 * The reader's settings: brightness (0..255) with follow-system, font smaller/bigger, and the page turn:
 * rb_noanim none, rb_fz simulation, rb_fg cover (horizontal paging), rb_sx vertical paging. The bar keeps
 * the paging orientation itself; the animation goes to the callback.
 */
class BottomSettingBar(context: Context) : FrameLayout(context) {

    interface CallBack {
        fun followSystemBrightness(isFollowSystem: Boolean)
        fun brightnessChanged(pro: Int, fromUser: Boolean, followSystemBrightness: Boolean)
        /** smaller true asks for a smaller font, false for a bigger one. */
        fun fontSizeChanged(smaller: Boolean)
        fun fontTypeChanged(fontName: String)
        /** mode: the paging orientation (IReadConfig.ORIENTATION_*); anim: IReadConfig.ANIM_*. */
        fun onAnimChanged(mode: Int, anim: Int)
    }

    private var callBack: CallBack? = null
    private val followSystem: CheckBox
    private val brightness: SeekBar
    private val reduceFont: View
    private val enlargeFont: View
    private val animGroup: RadioGroup

    /** The checked page turn radio id. */
    val animCheckID: Int
        get() = animGroup.checkedRadioButtonId

    init {
        LayoutInflater.from(context).inflate(R.layout.reader_bottom_setting_bar, this, true)
        followSystem = findViewById(R.id.cb_follow_system)
        brightness = findViewById(R.id.sb_brightness)
        reduceFont = findViewById(R.id.tv_font_reduce)
        enlargeFont = findViewById(R.id.tv_font_enlarge)
        animGroup = findViewById(R.id.rg_page_anim)
        followSystem.setOnClickListener { callBack?.followSystemBrightness(followSystem.isChecked) }
        brightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                callBack?.brightnessChanged(progress, fromUser, followSystem.isChecked)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        reduceFont.setOnClickListener { callBack?.fontSizeChanged(true) }
        enlargeFont.setOnClickListener { callBack?.fontSizeChanged(false) }
        animGroup.setOnCheckedChangeListener { _, checkedId -> animChanged(checkedId) }
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /** Checks the page turn radio checkId and applies it (also when it is checked already). */
    fun setAnim(checkId: Int) {
        if (animGroup.checkedRadioButtonId == checkId) animChanged(checkId) else animGroup.check(checkId)
    }

    private fun animChanged(checkId: Int) {
        val prefs = TangYuanSharedPrefUtils.getInstance()
        val mode = if (checkId == R.id.rb_sx) IReadConfig.ORIENTATION_VERTICAL else IReadConfig.ORIENTATION_HORIZONTAL
        prefs.saveReaderPageOrientation(mode)
        val anim = when (checkId) {
            R.id.rb_fz -> IReadConfig.ANIM_SIMULATION
            R.id.rb_fg -> IReadConfig.ANIM_COVER
            R.id.rb_noanim -> IReadConfig.ANIM_NONE
            else -> prefs.getReaderPagerAnim(IReadConfig.ANIM_SIMULATION)
        }
        callBack?.onAnimChanged(mode, anim)
    }

    fun setFollowSystem(follow: Boolean) {
        followSystem.isChecked = follow
    }

    fun setEnlargeFontSize(enabled: Boolean) {
        enlargeFont.isEnabled = enabled
    }

    fun setReduceFontSize(enabled: Boolean) {
        reduceFont.isEnabled = enabled
    }

    fun setBrightness(value: Int) {
        brightness.progress = value
    }
}
