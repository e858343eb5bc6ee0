/*
 * Text helpers for displayed content. formatContent tidies spacing and blank lines.
 * getClickableHtml copies a Spanned and replaces each of its URLSpans with a ClickableSpan that
 * opens the link from the top activity, records the click, and draws the link bold without an
 * underline.
 */
package com.ixneren.reader17ksdk.utils

import android.graphics.Typeface
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

object StringUtil {

    @JvmStatic
    fun formatContent(source: String): String {
        // Any run of ideographic spaces (U+3000) and ASCII spaces becomes one space; tabs are not
        // matched. The "\n\n" replace is a single non-overlapping pass, so "a\n\n\nb" becomes
        // "a\n\nb", not "a\nb".
        return source.replace("[\u3000 ]+".toRegex(), " ").replace("\n\n", "\n")
    }


    @JvmStatic
    fun getClickableHtml(html: CharSequence?): CharSequence? {
        // Only a Spanned can carry URLSpans, so null, empty and plain-string input come back
        // unchanged.
        if (TextUtils.isEmpty(html) || html !is Spanned) {
            return html
        }
        // Copying into a builder lets spans be swapped without altering the caller's text object.
        val clickableHtmlBuilder = SpannableStringBuilder(html)
        // The spans are gathered into an array before the loop, so removing and adding spans
        // inside it does not disturb the iteration.
        val urls = clickableHtmlBuilder.getSpans(0, html.length, URLSpan::class.java)
        for (span in urls) {
            setLinkClickable(clickableHtmlBuilder, span)
        }
        return clickableHtmlBuilder
    }

    @JvmStatic
    private fun setLinkClickable(clickableHtmlBuilder: SpannableStringBuilder, urlSpan: URLSpan) {
        // Start, end and flags are read before removeSpan, because the span has no position once
        // it is removed; the new span reuses all three.
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val currentActivity = ActivityStackManager.getInstance().getTopActivity()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlSpan.url))
                // If getTopActivity returns null, nothing is opened, but the click is still
                // tracked.
                currentActivity?.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);//sensour添加
            }

            //去掉 Url Span 的下划线，并使用粗体
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = Typeface.DEFAULT_BOLD
            }
        }
        clickableHtmlBuilder.removeSpan(urlSpan)
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags)
    }
}
