/*
 * Lists chapters as text rows, optionally in reverse, with the current chapter coloured. When
 * reversed, display position p shows chapters[size - 1 - p]. setCurrentChapter returns the
 * position to scroll to, and a click reports the display position.
 */
package com.ixneren.reader17ksdk.feature.reader

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixneren.reader.lib.reader.entities.Chapter
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.utils.ColorUtil

/**
 * The reader's catalog drawer: one row per chapter, in book order or (after reverse) the other way round;
 * the current chapter's row is highlighted.
 */
class CatalogAdapter(private val chapters: List<Chapter>) : RecyclerView.Adapter<CatalogAdapter.ViewHolder>() {

    interface OnItemClickListener {
        /**
         * position is the display position; when reversed the caller must map it back with size -
         * 1 - position.
         */
        fun onItemClick(position: Int)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var listener: OnItemClickListener? = null
    private var reversed = false
    private var current: Chapter? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun reverse() {
        // Every position now shows a different chapter, so all rows are redrawn.
        reversed = !reversed
        notifyDataSetChanged()
    }

    /** Highlights chapter's row and returns its position. */
    fun setCurrentChapter(chapter: Chapter?): Int {
        current = chapter
        // Not found gives -1, which becomes 0. With 5 chapters: index 1 gives 1, or 3 when
        // reversed; a missing chapter gives 0, or 4 when reversed.
        return chapters.indexOf(chapter).coerceAtLeast(0).let { if (reversed) chapters.size - 1 - it else it }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reader_catalog, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val chapter = chapters[if (reversed) chapters.size - 1 - position else position]
        holder.textView.text = chapter.chapterName
        // Uses identity (===), unlike indexOf above, so only that same Chapter instance is
        // highlighted.
        val color = if (chapter === current) R.color.colorAccent else R.color.skin_reader_menu_text
        holder.textView.setTextColor(ColorUtil.getColor(holder.textView.context, color))
        // Read at click time, so the position stays right after rows move; it is NO_POSITION (-1)
        // while an update is pending.
        holder.textView.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = chapters.size
}
