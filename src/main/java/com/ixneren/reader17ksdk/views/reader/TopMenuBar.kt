/*
 * Inflates the bar's layout into itself and keeps the title view so setTitle can change it. The
 * back and more buttons do nothing until setClickListener gives them a listener.
 */
package com.ixneren.reader17ksdk.views.reader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ixneren.reader17ksdk.R

/**
 * A top bar with back, a title and "more" (child id iv_more).
 */
class TopMenuBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface ClickListener {
        fun back()
        fun more()
    }

    private val title: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.reader_top_menu_bar, this, true)
        title = findViewById(R.id.tv_title)
    }

    /**
     * Each call sets new click listeners, so the latest listener replaces any earlier one.
     */
    fun setClickListener(listener: ClickListener) {
        findViewById<View>(R.id.iv_back).setOnClickListener { listener.back() }
        findViewById<View>(R.id.iv_more).setOnClickListener { listener.more() }
    }

    fun setTitle(title: String) {
        this.title.text = title
    }
}
