package com.ixneren.reader17ksdk.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object XStringUtils {
    /**
     * The text with every occurrence of key coloured; null stays null, an empty key changes nothing.
     */
    fun highlight(text: String?, key: String): CharSequence? {
        if (text == null || key.isEmpty()) return text
        val spannable = SpannableString(text)
        var start = text.indexOf(key)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#F14C36")), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(key, start + key.length)
        }
        return spannable
    }
}
