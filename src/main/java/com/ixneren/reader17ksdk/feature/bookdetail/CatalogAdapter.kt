/*
 * Binds a book's chapters to TextView rows built in code, maps each shown position to a chapter
 * index through the reversed flag, and passes taps to a single listener set by the caller.
 */
package com.ixneren.reader17ksdk.feature.bookdetail

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.ChapterBean
import com.pdog.dimension.dp

/**
 * The catalog drawer: one row per chapter name. reverse() flips the shown order (and keeps it across
 * setChapters); clicks report the shown position.
 */
class CatalogAdapter(private var chapters: List<ChapterBean>) : RecyclerView.Adapter<CatalogAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    private var reversed = false
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Only swaps the list; rows are not redrawn until the adapter is notified, for example by
     * reverse().
     */
    fun setChapters(list: List<ChapterBean>) {
        chapters = list
    }

    fun reverse() {
        reversed = !reversed
        notifyDataSetChanged()
    }

    override fun getItemCount() = chapters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(16.dp, 12.dp, 16.dp, 12.dp)
        textSize = 14f
        setTextColor(ContextCompat.getColor(context, R.color.text_color_33))
    })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When reversed, position 0 shows the last chapter: with 10 chapters, position 2 reads
        // index 10 - 2 - 1 = 7.
        holder.text.text = chapters[if (reversed) chapters.size - position - 1 else position].chapterName
    }

    inner class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text) {
        init {
            // With reversed on, the listener needs the same mapping to find the chapter; the
            // position is NO_POSITION (-1) while the row is being removed.
            text.setOnClickListener { onItemClickListener?.onItemClick(bindingAdapterPosition) }
        }
    }
}
