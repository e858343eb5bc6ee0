package com.ixneren.reader17ksdk.utils.sp

import android.content.Context
import android.util.TypedValue
import com.ixneren.reader.lib.reader.config.IReadConfig
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils

/**
 * The reader settings as kept in TangYuanSharedPrefUtils: font size (sp), day or night colours, page
 * animation and orientation. Size and colours are read once (a change builds a new config); the paging
 * settings are read on each turn.
 */
class TangYuanReadConfig(context: Context) : IReadConfig {
    private val prefs: TangYuanSharedPrefUtils
    private val metrics = context.resources.displayMetrics
    private val fontSize: Int
    private val night: Boolean

    init {
        TangYuanSharedPrefUtils.init(context)
        prefs = TangYuanSharedPrefUtils.getInstance()
        fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, prefs.getFontSize(20).toFloat(), metrics).toInt()
        night = prefs.getSceneMode(TangYuanSharedPrefUtils.SCENE_DAY) == TangYuanSharedPrefUtils.SCENE_NIGHT
    }

    override fun getFontSize() = fontSize

    override fun getPadding() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, metrics).toInt()

    override fun getLineSpace() = fontSize / 2

    override fun getTextColor() = if (night) 0xFF7A7A7A.toInt() else 0xFF333333.toInt()

    override fun getBackgroundColor() = if (night) 0xFF1B1B1B.toInt() else 0xFFF5EEDC.toInt()

    override fun getPageAnim() = prefs.getReaderPagerAnim(IReadConfig.ANIM_SIMULATION)

    override fun getPageOrientation() = prefs.getReaderPageOrientation(IReadConfig.ORIENTATION_HORIZONTAL)
}
