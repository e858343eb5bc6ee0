package com.ixneren.reader17ksdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.ixneren.reader17ksdk.R
import com.pdog.dimension.dp

/**
 * The category book list's filter: book status (连载, 完结) and a word-count range in 万字. 确定 hands
 * the choice to the CallBack; an empty value means no constraint.
 */
class CategoryFilterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface CallBack {
        fun onResult(bookStatus: String, startWord: String, endWord: String)
    }

    private var callBack: CallBack? = null

    init {
        orientation = VERTICAL
        setPadding(16.dp, 16.dp, 16.dp, 16.dp)
        LayoutInflater.from(context).inflate(R.layout.view_category_filter, this)
        findViewById<View>(R.id.tv_filter_confirm).setOnClickListener {
            val (startWord, endWord) = checkedTag(R.id.rg_word_count).split(",")
            callBack?.onResult(checkedTag(R.id.rg_book_status), startWord, endWord)
        }
    }

    private fun checkedTag(groupId: Int) =
        findViewById<View>(findViewById<RadioGroup>(groupId).checkedRadioButtonId).tag as String

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }
}
