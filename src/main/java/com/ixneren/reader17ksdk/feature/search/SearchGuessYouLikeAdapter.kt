/*
 * Builds each flow-layout tag in code as a TextView holding one book's name. The FlowLayout places
 * the tags and wraps them onto new lines.
 */
package com.ixneren.reader17ksdk.feature.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.BookDTO
import com.pdog.dimension.dp
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * 猜你喜欢: one tag per book, showing its name.
 */
class SearchGuessYouLikeAdapter(list: List<BookDTO>) : TagAdapter<BookDTO>(list) {
    override fun getView(parent: FlowLayout, position: Int, t: BookDTO): View =
        TextView(parent.context).apply {
            text = t.bookName
            textSize = 13f
            setTextColor(ContextCompat.getColor(context, R.color.text_color_33))
            setBackgroundResource(R.drawable.bg_bookdetail_keyword_item)
            setPadding(12.dp, 6.dp, 12.dp, 6.dp)
            // MarginLayoutParams carry the 10dp right and bottom margins, which space tags along a
            // line and between wrapped lines.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(0, 0, 10.dp, 10.dp) }
        }
}
