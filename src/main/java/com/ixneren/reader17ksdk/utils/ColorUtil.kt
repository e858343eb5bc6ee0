package com.ixneren.reader17ksdk.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.ixneren.reader17ksdk.IxneRenReaderApplication
import skin.support.SkinCompatManager

/**
 * Colours and drawables as the active skin (day or night) shows them.
 */
object ColorUtil {
    fun getColor(context: Context, @ColorRes id: Int): Int = SkinCompatManager.getInstance().getColor(context, id)

    fun getSkinDrawable(@DrawableRes id: Int): Drawable? =
        SkinCompatManager.getInstance().getDrawable(IxneRenReaderApplication.globalContext, id)
}
