/*
 * Shows the bookshop's curated page as a paged list of modules, where each WellChosenData picks a
 * layout by its moduleType string. getItemViewType maps that string to an integer view type,
 * onCreateViewHolder inflates the matching data-binding layout and holder, and onBindViewHolder
 * hands the item to that holder's bind. Holders fill numbered book slots on their bindings and
 * attach click handlers. Book taps made through ClickProxy go to goToDetail, which logs a tracking
 * event and routes to the detail page, while ranking links use goToRank. Several holders keep
 * state across binds (start offsets, checkIndex), and the start-based ones reset it to zero when a
 * different module is bound.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.data.WellChosenData
import com.ixneren.reader17ksdk.databinding.ItemBannerBinding
import com.ixneren.reader17ksdk.databinding.ItemEightBookBinding
import com.ixneren.reader17ksdk.databinding.ItemFiveBookBinding
import com.ixneren.reader17ksdk.databinding.ItemFourBookHorizontalBinding
import com.ixneren.reader17ksdk.databinding.ItemFourBookVerticalBinding
import com.ixneren.reader17ksdk.databinding.ItemNavigationBinding
import com.ixneren.reader17ksdk.databinding.ItemOneBookBinding
import com.ixneren.reader17ksdk.databinding.ItemRankEightBookBinding
import com.ixneren.reader17ksdk.databinding.ItemRankGroupBinding
import com.ixneren.reader17ksdk.databinding.ItemUnkownBinding
import com.ixneren.reader17ksdk.databinding.ItemWellchosenEndBinding
import com.ixneren.reader17ksdk.databinding.ItemWellchosenGuessTitleBinding
import com.ixneren.reader17ksdk.databinding.LayoutRankGroupItemBinding
import com.ixneren.reader17ksdk.feature.main.BookShopActivity
import com.ixneren.reader17ksdk.feature.main.ChangeTabEvent
import com.ixneren.reader17ksdk.utils.StatisManger
import com.pdog.dimension.dp

import org.greenrobot.eventbus.EventBus

/**
 * A paging adapter whose items can be null while their page is still loading. The fragment is read
 * only in goToRank, to check which activity hosts the list, and item diffing is delegated to
 * GalleryDiffCallback.
 */
class WellChosenAdapter(private val fragment: Fragment) : PagingDataAdapter<WellChosenData, RecyclerView.ViewHolder>(GalleryDiffCallback()) {

    /**
     * Each type value is a RecyclerView view type. getItemViewType returns it and
     * onCreateViewHolder compares against it, so the values must stay distinct; 0 is the fallback
     * for null items and unknown module strings.
     */
    enum class WellChosenHolerType(val type: Int) {
        FOUR_BOOK_CHANGE_VERTICAL(1),
        EIGHT_BOOK_CHANGE(2),
        EIGHT_BOOK_MORE(3),
        RANK(4),
        FIVE_BOOK(5),
        TOP_BANNER(6),
        NAVIGATION(7),//导航模块
        FOUR_BOOK_CHANGE_HORIZONTAL(8),
        EIGHT_BOOK_RANK(9),//榜单
        GUESS_TITLE(10),
        ONE_BOOK(11),//一本小说
        END_MODULE(12),//占位模块
        UNKOWN(0)
    }

    /**
     * Checks viewType against each enum value in turn and inflates the matching layout without
     * attaching it to parent, since RecyclerView attaches it itself. EIGHT_BOOK_CHANGE and
     * EIGHT_BOOK_MORE share ItemEightBookBinding but get different holders, so the "换一换" or "more"
     * behaviour is decided here. Any unmatched value, including 0, gets the empty
     * UnknownViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == WellChosenHolerType.FOUR_BOOK_CHANGE_VERTICAL.type) {
            val binding = ItemFourBookVerticalBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return FourBookVerticalViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.FOUR_BOOK_CHANGE_HORIZONTAL.type) {
            val binding = ItemFourBookHorizontalBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return FourBookHorizontalViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.FIVE_BOOK.type) {
            val binding = ItemFiveBookBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return FiveBookViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.EIGHT_BOOK_CHANGE.type) {
            val binding = ItemEightBookBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return EightBookChangeViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.EIGHT_BOOK_MORE.type) {
            val binding = ItemEightBookBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return EightBookViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.RANK.type) {
            val binding = ItemRankGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return RankGroupViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.EIGHT_BOOK_RANK.type) {
            val binding = ItemRankEightBookBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return EightBookRankViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.TOP_BANNER.type) {
            val binding = ItemBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return BannerViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.NAVIGATION.type) {
            val binding = ItemNavigationBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return NavigationViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.GUESS_TITLE.type) {
            val binding = ItemWellchosenGuessTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return GuessTitleViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.ONE_BOOK.type) {
            val binding = ItemOneBookBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return OneBookViewHolder(binding);
        }
        if (viewType == WellChosenHolerType.END_MODULE.type) {
            val binding = ItemWellchosenEndBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return EndViewHolder(binding);
        }
        val binding = ItemUnkownBinding.inflate(LayoutInflater.from(parent.context), parent, false);
        return UnknownViewHolder(binding);
    }

    /**
     * Maps the module's moduleType string to a view type. getItem returns null for a position
     * whose page hasn't loaded, and moduleType may itself be null; both, like any unlisted string,
     * end at UNKOWN (0). Example: "group_billboard" gives 4 and the two-card rank group, while
     * "group_billboard_tab" gives 9 and the tabbed eight-book ranking.
     */
    override fun getItemViewType(position: Int): Int {
        val moduleType = getItem(position)?.moduleType;
        moduleType?.let {
            when (it) {
                "four_book_change_vertical" -> {
                    return WellChosenHolerType.FOUR_BOOK_CHANGE_VERTICAL.type;
                }
                "four_book_change_horizontal" -> {
                    return WellChosenHolerType.FOUR_BOOK_CHANGE_HORIZONTAL.type;
                }
                "five_book" -> {
                    return WellChosenHolerType.FIVE_BOOK.type;
                }
                "eight_book_change" -> {
                    return WellChosenHolerType.EIGHT_BOOK_CHANGE.type;
                }
                "eight_book_more" -> {
                    return WellChosenHolerType.EIGHT_BOOK_MORE.type;
                }
                "group_billboard" -> {
                    return WellChosenHolerType.RANK.type;
                }
                "group_billboard_tab" -> {
                    return WellChosenHolerType.EIGHT_BOOK_RANK.type;
                }
                "top_banner" -> {
                    return WellChosenHolerType.TOP_BANNER.type;
                }
                "home_guidance" -> {
                    return WellChosenHolerType.NAVIGATION.type;
                }
                "title_module" -> {
                    return WellChosenHolerType.GUESS_TITLE.type;
                }
                "drop_down_book" -> {
                    return WellChosenHolerType.ONE_BOOK.type;
                }
                "end_module" -> {
                    return WellChosenHolerType.END_MODULE.type;
                }
                else -> {}
            }
        }
        return WellChosenHolerType.UNKOWN.type;
    }

    /**
     * Dispatches on the holder's runtime class, which onCreateViewHolder fixed from the view type,
     * and binds only when the item at position is non-null, so a null item leaves the holder's
     * earlier content in place. EndViewHolder and UnknownViewHolder match no branch and are not
     * bound here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FourBookVerticalViewHolder) {
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        if (holder is FourBookHorizontalViewHolder) {
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        if (holder is EightBookViewHolder) {
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        if (holder is EightBookChangeViewHolder) {
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        if (holder is RankGroupViewHolder) {
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        if(holder is FiveBookViewHolder) {
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        if(holder is NavigationViewHolder) {
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        if(holder is BannerViewHolder) {
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        if (holder is EightBookRankViewHolder) {
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        if(holder is OneBookViewHolder){
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        if(holder is GuessTitleViewHolder){
            val item = getItem(position)
            item?.let {
                holder.bind(it)
            }
            return
        }
        val item = getItem(position)
    }

    /**
     * Holder for the fallback layout used for null items and unknown module types; its bind body
     * is empty.
     */
    class UnknownViewHolder(private val binding: ItemUnkownBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: WellChosenData) {

        }
    }

    //占位模块
    class EndViewHolder(private val binding: ItemWellchosenEndBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: WellChosenData) {

        }
    }

    //标题模块
    class GuessTitleViewHolder(private val binding: ItemWellchosenGuessTitleBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Hands the whole module to the layout's data variable, and the layout's own expressions
         * choose what to show from it.
         */
        fun bind(item: WellChosenData) {
            binding.data = item
        }
    }

    //单本小说
    inner class OneBookViewHolder(private val binding: ItemOneBookBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The adapter, for the click-listener classes that hold this view holder.
         */
        val adapter: WellChosenAdapter get() = this@WellChosenAdapter

        /**
         * Only the first entry of item.items becomes the book. With an empty list, neither book
         * nor clickListener is set, so the binding keeps whatever it held before. The listener
         * receives this holder and the module.
         */
        fun bind(item: WellChosenData) {
            binding.apply {
                if (item.items.size > 0) {
                    book = item.items[0]
                    clickListener = OneBookClickListener(this@OneBookViewHolder, item)
                }
            }
        }
    }

    //导航模块
    inner class NavigationViewHolder(private val binding: ItemNavigationBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Fills book1..book3 from the first three entries as far as the list reaches; shorter
         * lists leave the remaining slots as they were. A fresh ClickProxy is made on each bind,
         * and executePendingBindings applies the values at once rather than on the next frame.
         */
        fun bind(item: WellChosenData) {
            binding.apply {
                val count = item.items.size
                if (count > 0) {
                    book1 = item.items[0]
                }
                if (count > 1) {
                    book2 = item.items[1]
                }
                if (count > 2) {
                    book3 = item.items[2]
                }
                // Inside this holder, ClickProxy resolves to the nested class below rather than
                // the adapter-level one, so taps here open main-screen tabs instead of book
                // details.
                clickProxy = ClickProxy(root)
                executePendingBindings()
            }
        }

        inner class ClickProxy(private val view: View) {
            /**
             * Index 1 sends GO_BOOKSHELF, 2 sends GO_CATEGORY and 3 sends GO_RANK, each as the
             * "action" extra on the "/home/main" route; any other index does nothing.
             */
            fun clickItem(index: Int) {
                when (index) {
                    1 -> {
                        ARouter.getInstance().build("/home/main").withSerializable("action", WellChosenActionType.GO_BOOKSHELF).navigation()
                    }
                    2 -> {
                        ARouter.getInstance().build("/home/main").withSerializable("action", WellChosenActionType.GO_CATEGORY).navigation()
                    }
                    3 -> {
                        ARouter.getInstance().build("/home/main").withSerializable("action", WellChosenActionType.GO_RANK).navigation()
                    }
                }
            }
        }
    }

    //顶部轮播Bannder
    class BannerViewHolder(private val binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Reconfigures the banner on every bind: a new BanerAdapter, auto play, and the
         * indicator's look, with sizes converted from dp and colours read from resources for the
         * view's context. create receives item.items only after all of these settings are applied.
         */
        fun bind(item: WellChosenData) {
            binding.cusBanner.apply {
                setAdapter(BanerAdapter())
                setAutoPlay(true)
                setIndicatorStyle(4)
                setIndicatorSliderGap(4.dp)
                setIndicatorMargin(0, 0, 0, 10.dp)
                setIndicatorSlideMode(2)
                setIndicatorSliderRadius(3.dp, 5.dp)
                setIndicatorSliderColor(
                    ContextCompat.getColor(binding.root.context, R.color.white),
                    ContextCompat.getColor(binding.root.context, R.color.colorAccent)
                )
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
                create(item.items);
            }
        }

        /**
         * true calls startLoop and false calls stopLoop on the banner view.
         */
        fun setBannerStatus(loop: Boolean) {
            if (loop) {
                binding.cusBanner.startLoop();
            } else {
                binding.cusBanner.stopLoop();
            }
        }
    }


    //五本书
    inner class FiveBookViewHolder(private val binding: ItemFiveBookBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Sets the title from the module name and book0..book4 from up to five entries; slots
         * beyond the list's size keep their earlier values. ClickProxy here is the adapter-level
         * class, so a book tap goes through goToDetail.
         */
        fun bind(item: WellChosenData) {
            binding.apply {
                title = item.name
                val count = item.items.size
                if (count > 0) {
                    book0 = item.items[0]
                }
                if (count > 1) {
                    book1 = item.items[1]
                }
                if (count > 2) {
                    book2 = item.items[2]
                }
                if (count > 3) {
                    book3 = item.items[3]
                }
                if (count > 4) {
                    book4 = item.items[4]
                }
                clickProxy = ClickProxy(root)
                executePendingBindings()
            }
        }
    }

    /**
     * Used by the five-book, both eight-book, four-book horizontal and eight-book ranking holders.
     * clickBook forwards the tapped book, together with this proxy's root view, to goToDetail.
     */
    inner class ClickProxy(private val view: View) {
        fun clickBook(book: BookDTO) {
            goToDetail(view, book)
        }
    }

    //书榜2本
    inner class EightBookRankViewHolder(val binding: ItemRankEightBookBinding, var checkIndex: Int = 0) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The adapter, for the click-listener classes that hold this view holder.
         */
        val adapter: WellChosenAdapter get() = this@WellChosenAdapter

        /**
         * Needs at least two rankings in item.items and returns before touching the binding
         * otherwise. checkIndex picks the ranking whose books are shown and whose topLabelType
         * chooses the tab drawables, while the two tab labels always come from entries 0 and 1.
         * Example: with checkIndex 1, rank1Checked is false and item.items[1].items fills the
         * slots. bind reads checkIndex but does not change it.
         */
        fun bind(item: WellChosenData) {
            binding.apply {
                if (item.items.size < 2) return
                clickProxy = ClickProxy(root)
                title = item.name
                rank1Checked = checkIndex == 0

                // This ranking's own books list may be null; the rank showBooks treats that as
                // empty.
                val itemdata = item.items[checkIndex]
                // topLabelType 2 switches both tab backgrounds to the _female drawables; any other
                // module gets the layout's own ones back.
                if(itemdata.topLabelType == 2) {
                    binding.tvRank1.setBackgroundResource(R.drawable.bg_txt_rank_left_selector_female)
                    binding.tvRank2.setBackgroundResource(R.drawable.bg_txt_rank_right_selector_female)
                } else {
                    binding.tvRank1.setBackgroundResource(R.drawable.bg_txt_rank_left_selector)
                    binding.tvRank2.setBackgroundResource(R.drawable.bg_txt_rank_right_selector)
                }

                rank1Name = item.items[0].name
                rank2Name = item.items[1].name
                showBooks(itemdata.items)
                clickMoreListener = EightBookRankToRankClickListener(this@EightBookRankViewHolder, item)
                //切换到第一个榜单
                rank1Listener = EightBookRankSelectFirstClickListener(binding, this@EightBookRankViewHolder, item)
                //切换到第二个榜单
                rank2Listener = EightBookRankSelectSecondClickListener(binding, this@EightBookRankViewHolder, item)
            }
        }
    }

    //榜单分组
    inner class RankGroupViewHolder(private val binding: ItemRankGroupBinding, private val mGroupViews: MutableList<View> = ArrayList<View>(), private val childrenBindings: MutableList<LayoutRankGroupItemBinding> = ArrayList<LayoutRankGroupItemBinding>()) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The adapter, for the click-listener classes that hold this view holder.
         */
        val adapter: WellChosenAdapter get() = this@WellChosenAdapter

        /**
         * Inflates the two ranking cards once per holder, with no parent; bind only refills them
         * and re-adds their roots. mGroupViews is cleared first, so indices 0 and 1 are these two
         * roots.
         */
        init {
            mGroupViews.clear()
            val child1 = LayoutRankGroupItemBinding.inflate(LayoutInflater.from(binding.root.context), null, false)
            val child2 = LayoutRankGroupItemBinding.inflate(LayoutInflater.from(binding.root.context), null, false)

            childrenBindings.add(child1)
            childrenBindings.add(child2)

            mGroupViews.add(child1.root)
            mGroupViews.add(child2.root)
        }

        //直接利用View方式显示
        fun bind(item: WellChosenData) {
            //动态设置LinearLayout
            val layoutParam = LinearLayout.LayoutParams(
                    305.dp,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            // The same params object is used for both cards: each is 305dp wide and content-high,
            // with a 10dp top margin and a 20dp right margin inside llRankContainer.
            layoutParam.apply {
                topMargin = 10.dp
                rightMargin = 20.dp
            }
            // item.items[0] feeds the first card and item.items[1] the second, so the module must
            // hold at least two rankings. A ranking whose books list is null counts as zero books
            // and sets no slots, and slots beyond the count keep their earlier values. Colours and
            // title are copied straight from the ranking.
            childrenBindings[0].apply {
                val itemdata = item.items[0]
                val firstCount = itemdata?.items?.size ?: 0
                if (firstCount > 0) {
                    book1 = itemdata.items?.get(0)
                }
                if (firstCount > 1) {
                    book2 = itemdata.items?.get(1)
                }
                if (firstCount > 2) {
                    book3 = itemdata.items?.get(2)
                }
                topbarStartColor = itemdata.topBarStart
                topbarEndColor = itemdata.topBarEnd
                bottomBgColor = itemdata.contentBg
                numberBgColor = itemdata.numberBg
                title = itemdata.name
                // The listeners read book1..book3 when clicked; a slot with no book does nothing
                // when tapped.
                clickListener1 = RankGroupBook1ClickListener(this, this@RankGroupViewHolder, item)
                clickListener2 = RankGroupBookClickListener2(this, this@RankGroupViewHolder, item)
                clickListener3 = RankGroupBookClickListener3(this, this@RankGroupViewHolder, item)
                moreClickListener = RankGroupRankClickListener4(itemdata, this@RankGroupViewHolder, item)
            }
            // Filled the same way as the first card, but with listener classes 5 to 8 in place of
            // the first card's ones.
            childrenBindings[1].apply {
                val itemdata = item.items[1]
                val count = itemdata?.items?.size ?: 0
                if (count > 0) {
                    book1 = itemdata?.items?.get(0)
                }
                if (count > 1) {
                    book2 = itemdata?.items?.get(1)
                }
                if (count > 2) {
                    book3 = itemdata?.items?.get(2)
                }
                topbarStartColor = itemdata.topBarStart
                topbarEndColor = itemdata.topBarEnd
                bottomBgColor = itemdata.contentBg
                numberBgColor = itemdata.numberBg
                title = itemdata.name
                clickListener1 = RankGroupBookClickListener5(this, this@RankGroupViewHolder, item)
                clickListener2 = RankGroupBookClickListener6(this, this@RankGroupViewHolder, item)
                clickListener3 = RankGroupBookClickListener7(this, this@RankGroupViewHolder, item)
                moreClickListener = RankGroupRankClickListener8(itemdata, this@RankGroupViewHolder, item)
            }

            // The card views are reused across binds, and Android throws if a view that still has
            // a parent is added again. That is why the container is emptied before both cards are
            // re-added in order.
            binding.llRankContainer.removeAllViews()
            binding.llRankContainer.addView(mGroupViews[0], layoutParam)
            binding.llRankContainer.addView(mGroupViews[1], layoutParam)
            binding.executePendingBindings()
        }
    }

    //8本读书，换一换
    inner class EightBookChangeViewHolder(val binding: ItemEightBookBinding, var start: Int = 0) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Runs once per holder. The change label, its cleared compound drawables, and the listener
         * that receives this holder are set here rather than on each bind.
         */
        init {
            binding.tvChange.text = "换一换"
            binding.tvChange.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // binding.data is only set in bind, so a click before the first bind does nothing.
            binding.clickMoreListener = EightBookChangeClickListener(this)
        }


        /**
         * Example: if start is 8 on a 12-book module, rebinding that same module puts entries
         * 8..11 in book1..book4 and clears book5..book8. A module that is not equal to the current
         * data resets start to 0.
         */
        fun bind(item: WellChosenData) {
            binding.apply {
                title = item.name
                // A new module starts at its first page; the same module keeps the page "换一换" chose.
                if (data != item) start = 0
                // data is assigned only after the comparison above, so the check sees the
                // previously bound module.
                data = item
                // Eight entries from start fill book1..book8; slots past the end are emptied.
                showBooks(item.items, start)
                clickProxy = ClickProxy(root)
                executePendingBindings()
            }
        }
    }

    //8本热门书籍
    inner class EightBookViewHolder(private val binding: ItemEightBookBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The adapter, for the click-listener classes that hold this view holder.
         */
        val adapter: WellChosenAdapter get() = this@WellChosenAdapter

        /**
         * The "more" tap always opens the category tab, whatever the module is; a new listener is
         * created on each bind.
         */
        fun bind(item: WellChosenData) {
            binding.apply {
                title = item.name
                clickMoreListener = View.OnClickListener {
                    ARouter.getInstance().build("/home/main").withSerializable("action", WellChosenActionType.GO_CATEGORY).navigation()
                }
                // Up to eight entries fill book1..book8; slots past the end are emptied.
                showBooks(item.items)
                clickProxy = ClickProxy(root)
                executePendingBindings()
            }
        }
    }

    //4本热门书籍-垂直版式
    inner class FourBookVerticalViewHolder(val binding: ItemFourBookVerticalBinding, var start: Int = 0) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The adapter, for the click-listener classes that hold this view holder.
         */
        val adapter: WellChosenAdapter get() = this@WellChosenAdapter

        /**
         * These listeners receive this holder and are set once here. bind only replaces data,
         * start and the book slots, all of which the holder exposes through binding and start.
         */
        init {
            //换一批：切到下一组四本书，不足时回到开头
            binding.moreClickListener = FourBookVerticalChangeClickListener(this)
            binding.clickListener1 = FourBookVerticalBook1ClickListener(this)
            binding.clickListener2 = FourBookVerticalBook2ClickListener(this)
            binding.clickListener3 = FourBookVerticalBook3ClickListener(this)
            binding.clickListener4 = FourBookVerticalBook4ClickListener(this)
        }

        /**
         * Example: with start 4 on a six-book module, book1 and book2 get entries 4 and 5, while
         * book3 and book4 become null. Unlike the horizontal layout, no clickProxy is set here;
         * book taps go through the four listeners assigned in init.
         */
        fun bind(item: WellChosenData) {
            binding.apply {
                // A new module starts at its first four; the same module keeps the four "换一换" chose.
                // Only that listener moves start on; slots past the end are emptied.
                if (data != item) start = 0
                data = item
                book1 = item.items.getOrNull(start)
                book2 = item.items.getOrNull(start + 1)
                book3 = item.items.getOrNull(start + 2)
                book4 = item.items.getOrNull(start + 3)
                executePendingBindings()
            }
        }
    }

    //4本热门书籍-水平版式
    inner class FourBookHorizontalViewHolder(val binding: ItemFourBookHorizontalBinding, var start: Int = 0) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Only the change listener is set once here; book taps go through the adapter-level
         * ClickProxy that bind assigns.
         */
        init {
            //换一批：切到下一组四本书，不足时回到开头
            binding.moreClickListener = FourBookHorizontalChangeClickListener(this)
        }

        /**
         * Example: with start 0 on a three-book module, book1..book3 are filled and book4 becomes
         * null, so a recycled holder shows no leftover fourth book.
         */
        fun bind(item: WellChosenData) {
            binding.apply {
                // A new module starts at its first four; the same module keeps the four "换一换" chose.
                // Only that listener moves start on; slots past the end are emptied.
                if (data != item) start = 0
                data = item
                book1 = item.items.getOrNull(start)
                book2 = item.items.getOrNull(start + 1)
                book3 = item.items.getOrNull(start + 2)
                book4 = item.items.getOrNull(start + 3)
                clickProxy = ClickProxy(root)
                executePendingBindings()
            }
        }
    }

    /**
     * Logs a "click_book" event, then opens the detail route with the book's id and GO_DETAIL.
     * Source fields are read null-safely, so a book without a source logs null page, module and
     * order values; novelPayType is always "free".
     */
    fun goToDetail(view: View, book: BookDTO) {
        val source = book.source
        StatisManger.track("click_book", mapOf("novelID" to book.bookId, "novelFirstType" to book.channelName,
                "authorByname" to book.authorPenname, "novelName" to book.bookName, "novelPayType" to "free",
                "pageName" to source?.sourcePageName, "moduleName" to source?.sourceModelName,
                "orderNo" to source?.orderNo,
                "novelSecondType" to book.categoryName))
        ARouter.getInstance().build("/home/book_detail_page").withLong("bookId", book.bookId)
                .withSerializable("action", WellChosenActionType.GO_DETAIL).navigation()
    }

    /**
     * requireActivity throws if the fragment is not attached. Inside BookShopActivity, this posts
     * a sticky ChangeTabEvent(2) carrying the billboard id and label type, so a subscriber that
     * registers later still receives it. Any other host opens the main route with the same two
     * strings and GO_RANK instead.
     */
    internal fun goToRank(view: View, targetBillboardId: String?, topLabelType: String?) {
        if (fragment.requireActivity() is BookShopActivity) {
            val changeTabEvent = ChangeTabEvent(2)
            changeTabEvent.billboardId = targetBillboardId;
            changeTabEvent.topLabelType = topLabelType
            EventBus.getDefault().postSticky(changeTabEvent)
        } else {
            ARouter.getInstance().build("/home/main").withString("topLabelType", topLabelType)
                    .withString("billboardId", targetBillboardId).withSerializable("action", WellChosenActionType.GO_RANK).navigation()
        }
    }


}

/** Books from start fill book1..book8; slots past the list's end are emptied. */
internal fun ItemEightBookBinding.showBooks(books: List<BookDTO>, start: Int = 0) {
    // Example: start 8 with ten books sets book1 and book2 to entries 8 and 9 and book3..book8 to
    // null; getOrNull also yields null for any negative index.
    book1 = books.getOrNull(start)
    book2 = books.getOrNull(start + 1)
    book3 = books.getOrNull(start + 2)
    book4 = books.getOrNull(start + 3)
    book5 = books.getOrNull(start + 4)
    book6 = books.getOrNull(start + 5)
    book7 = books.getOrNull(start + 6)
    book8 = books.getOrNull(start + 7)
}

/**
 * A ranking's books fill book1..book8. A null list counts as empty, and slots past its size are
 * emptied, so none keeps the earlier ranking's books.
 */
internal fun ItemRankEightBookBinding.showBooks(books: List<BookDTO>?) {
    // Example: five books fill book1..book5, and book6..book8 become null.
    book1 = books?.getOrNull(0)
    book2 = books?.getOrNull(1)
    book3 = books?.getOrNull(2)
    book4 = books?.getOrNull(3)
    book5 = books?.getOrNull(4)
    book6 = books?.getOrNull(5)
    book7 = books?.getOrNull(6)
    book8 = books?.getOrNull(7)
}
