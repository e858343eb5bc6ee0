/*
 * Shows a book detail page as a paged RecyclerView list, where each BookDetailItem's moduleType
 * string picks one of five kinds of row. getItemViewType turns that string into an Int code, and
 * onCreateViewHolder inflates the matching binding for the code. onBindViewHolder then picks the
 * bind path from the holder's class. Binding the head row also posts the item to the view model's
 * data. The intro row's directory click calls back into the fragment to open its drawer.
 */
package com.ixneren.reader17ksdk.feature.bookdetail

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.BookDetailItem
import com.ixneren.reader17ksdk.databinding.ItemBookdetailFirstchapterBinding
import com.ixneren.reader17ksdk.databinding.ItemBookdetailHeadBinding
import com.ixneren.reader17ksdk.databinding.ItemBookdetailIntroBinding
import com.ixneren.reader17ksdk.databinding.ItemBookdetailMoreinfoBinding
import com.ixneren.reader17ksdk.databinding.ItemUnkownBinding
import com.ixneren.reader17ksdk.feature.reader.ReadActivity
import com.ixneren.reader17ksdk.utils.LogUtils
import com.pdog.dimension.dp
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class BookdetailAdapter (
    private val viewModel: BookdetailViewModel,
    val fragment: BookDetailFragment,
) : PagingDataAdapter<BookDetailItem, RecyclerView.ViewHolder>(BookdetailDiffCallback()) {
    /**
     * These Int codes are shared by getItemViewType and onCreateViewHolder. UNKOWN (0) covers a
     * null item and any moduleType not listed here, so such positions get a placeholder row
     * instead of failing.
     */
    private enum class ViewType(val type: Int) {
        HEAD(1),
        INTRO(2),
        FIRST_CHAPTER(3),
        COPY_RIGHT(4),
        UNKOWN(0)
    }

    /**
     * The codes are checked in turn, and any code not matched, including 0, falls through to
     * UnknownViewHolder. So every code that getItemViewType can return yields a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ViewType.HEAD.type) {
            return HeaderViewHolder(
                ItemBookdetailHeadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
        if (viewType == ViewType.INTRO.type) {
            return IntroViewHolder(
                ItemBookdetailIntroBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
        if (viewType == ViewType.FIRST_CHAPTER.type) {
            return FirstChapterViewHolder(
                ItemBookdetailFirstchapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
        if (viewType == ViewType.COPY_RIGHT.type) {
            return MoreInfoViewHolder(
                ItemBookdetailMoreinfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
        return UnknownViewHolder(
            ItemUnkownBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A null item or an unlisted string lands in else and gives 0. For example, "book_intro"
        // gives 2, and onCreateViewHolder turns that into an IntroViewHolder.
        return when (item?.moduleType) {
            "book_top" -> ViewType.HEAD.type
            "book_intro" -> ViewType.INTRO.type
            "first_chapter" -> ViewType.FIRST_CHAPTER.type
            "copy_right" -> ViewType.COPY_RIGHT.type
            else -> ViewType.UNKOWN.type
        }
    }

    /**
     * The holder's class, not the type code, chooses the bind path. A null item leaves the holder
     * showing whatever it last bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                val item = getItem(position)
                item?.let {
                    // The item is posted to the view model's LiveData on every head bind, so
                    // observers outside the list get the book. postValue queues the update on the
                    // main thread, so observers see it after this bind returns.
                    viewModel.data.postValue(it)
                    holder.bind(it)
                }
            }
            is IntroViewHolder -> {
                val item = getItem(position)
                item?.let {
                    holder.bind(it)
                }
            }
            is FirstChapterViewHolder -> {
                val item = getItem(position)
                item?.let {
                    holder.bind(it)
                }
            }
            is MoreInfoViewHolder -> {
                val item = getItem(position)
                item?.let {
                    holder.bind(it)
                }
            }
            else -> {
                val item = getItem(position)
            }
        }
    }

    class UnknownViewHolder(
        private val binding: ItemUnkownBinding,
    ):RecyclerView.ViewHolder(binding.root){
        fun bind(item:BookDetailItem){

        }
    }

    class HeaderViewHolder(
        private val binding: ItemBookdetailHeadBinding,
    ):RecyclerView.ViewHolder(binding.root){
        fun bind(item:BookDetailItem) {
            binding.book = item.data
            // keyWord is split on commas into one chip per piece, and a null keyWord gives no
            // chips. For example, "a,b,c" gives three chips.
            val splitTags = (item.data.keyWord?.split(",") ?: mutableListOf()).toTypedArray()
            val padding = 10.dp
            // A bound holder already shows the tags of its last bind; they are replaced, not added to.
            binding.llKeywordContainer.removeAllViews()
            splitTags.forEachIndexed { index, s ->
                binding.llKeywordContainer.addView(
                    TextView(binding.root.context).apply {
                        setBackgroundResource(R.drawable.bg_bookdetail_keyword_item)
                        textSize = 12f
                        gravity = Gravity.CENTER
                        text = s
                        setPadding(padding, 0, padding, 0)
                    },
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // The first chip gets a 20dp left margin and later chips get 10dp. The
                        // last chip also gets a 20dp right margin. With three chips, the left
                        // margins are 20, 10 and 10, and only the third chip has a right margin. A
                        // single chip gets 20dp on both sides.
                        if (index == 0) {
                            leftMargin = 20.dp
                        } else {
                            leftMargin = 10.dp
                        }
                        if (index == splitTags.size - 1) {
                            rightMargin = 20.dp
                        }
                    }
                )
            }
        }
    }

    class FirstChapterViewHolder(
        private val binding: ItemBookdetailFirstchapterBinding,
    ):RecyclerView.ViewHolder(binding.root){
        fun bind(item:BookDetailItem) {
            binding.book = item.data
            // The label text doubles as the row's state. While the label equals the first string,
            // a click hides the mask, removes the line cap and swaps in the second string. The
            // next click then takes the else path and opens the reader. The listener is rebuilt on
            // each bind and holds the item that was just bound.
            binding.expandClickListener = View.OnClickListener { v ->
                if (binding.tvShowAll.text == "展开全部内容") {
                    binding.tvShowAll.text = "继续阅读下一章"
                    binding.chapterContentMask.visibility = View.GONE
                    binding.tvShowAll.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(binding.root.context, R.drawable.bookreader_arrow_right),
                        null
                    )
                    binding.tvChapterContent.maxLines = Int.MAX_VALUE
                } else {
                    LogUtils.d("跳转阅读器")
                    // The reader opens at firstChapter's nextChapterId. If firstChapter is null,
                    // the safe call makes toString give the text "null".
                    ReadActivity.start(
                        v.context, item.data.bookId.toString(),
                        item.data.firstChapter?.nextChapterId.toString(),
                        0,
                        false
                    )
                }
                // The click is reported on both paths, after the expand or after the reader
                // launch.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    class MoreInfoViewHolder(
        private val binding: ItemBookdetailMoreinfoBinding,
    ): RecyclerView.ViewHolder(binding.root){
        fun bind(item:BookDetailItem) {
            binding.book = item.data
        }
    }

    /**
     * This holder is declared inner, unlike the others, because its click listener reaches the
     * adapter's fragment.
     */
    inner class IntroViewHolder(
        private val binding: ItemBookdetailIntroBinding,
    ):RecyclerView.ViewHolder(binding.root){
        fun bind(item:BookDetailItem) {
            binding.book = item.data
            binding.directoryClickListener = View.OnClickListener {
                LogUtils.d("跳转目录")
                fragment.switchDrawer(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

        }
    }

}
