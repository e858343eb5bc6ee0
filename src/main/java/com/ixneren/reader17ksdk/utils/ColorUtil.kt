package com.ixneren.reader17ksdk.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ixneren.reader17ksdk.IxneRenReaderApplication

object ColorUtil {
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * The drawable as the active skin shows it.
     */
    fun getSkinDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(IxneRenReaderApplication.globalContext, id)
}
