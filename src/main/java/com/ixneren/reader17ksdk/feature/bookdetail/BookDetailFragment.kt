/*
 * Shows one book's detail page as a paged list, with a side drawer holding the chapter catalog, an
 * add-to-bookshelf button and a read button. onCreateView binds the layout and wires the
 * listeners, then getBookDetail collects the view model's paging flow into BookdetailAdapter,
 * whose load-state listener drives the progress, error view and pull-to-refresh. The catalog is
 * fetched only when first needed (drawer opened, switchDrawer(true) or refresh), cached in
 * viewModel.chapters and shown by a CatalogAdapter created once. The text of tvSort ("倒序"/"正序") is
 * shared state: it picks the sort icon and how a tapped catalog row maps to a chapter.
 */
package com.ixneren.reader17ksdk.feature.bookdetail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.api.PagingAdapterLoadStateHandler
import com.ixneren.reader17ksdk.data.ChapterBean
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.ext.toast
import com.ixneren.reader17ksdk.feature.explorehistory.ExploreHistory
import com.ixneren.reader17ksdk.feature.explorehistory.ExploreHistoryDao
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfDao
import com.ixneren.reader17ksdk.feature.reader.ReadActivity
import com.ixneren.reader17ksdk.utils.ColorUtil
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.utils.LogUtils
import com.ixneren.reader17ksdk.utils.StatisManger
import com.pdog.dimension.dp

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import com.ixneren.reader17ksdk.feature.base.BaseFragment

/**
 * 书籍详情
 */
@AndroidEntryPoint(BaseFragment::class)
class BookDetailFragment : Hilt_BookDetailFragment() {

    /**
     * Assigned in onCreateView; any listener or coroutine that runs before that would throw on
     * this lateinit.
     */
    lateinit var binding: com.ixneren.reader17ksdk.databinding.FragmentBookdetailBinding

    val viewModel: BookdetailViewModel by viewModels()
    val args: BookDetailFragmentArgs by navArgs()

    var bookName: String? = null

    /**
     * Receives the PagingData from getBookDetail; its load states decide whether the error view or
     * content is shown.
     */
    private lateinit var adapter: BookdetailAdapter

    @Inject
    lateinit var bookshelfDao: BookshelfDao

    @Inject
    lateinit var exploreHistoryDao: ExploreHistoryDao

    /**
     * The running detail collection, kept so a new request can cancel it first.
     */
    private var detailJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // isInit stays non-null after the first pass, so the progress indicator is shown only the
        // first time this fragment instance builds its view, not when the view is rebuilt.
        if (isInit == null) {
            isInit = true
            showProgress()
        }
        super.onCreateView(inflater, container, savedInstanceState)
        binding = com.ixneren.reader17ksdk.databinding.FragmentBookdetailBinding.inflate(inflater, container, false)
        binding.backClickListener = View.OnClickListener {
            onBackPressed()
        }

        // Collapses the chapter preview item back to its folded state (7 lines, mask shown,
        // "展开全部内容" with a down arrow), scrolls to position 2 and hides the scroll-to-top button.
        binding.scrollTopClickListener = View.OnClickListener {
            // Each view is looked up inside the list and is null when its item is not attached, so
            // every use below goes through null-aware calls.
            val tvChapterContent = requireView().findViewById<RecyclerView>(R.id.recyclerView)?.findViewById<TextView>(R.id.tv_chapter_content)
            val tvShowAll = requireView().findViewById<RecyclerView>(R.id.recyclerView)?.findViewById<TextView>(R.id.tv_show_all)
            val chapterContentMask = requireView().findViewById<RecyclerView>(R.id.recyclerView)?.findViewById<View>(R.id.chapter_content_mask)
            chapterContentMask?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(2)
            tvChapterContent?.maxLines = 7
            tvShowAll?.text = "展开全部内容"
            tvShowAll?.setCompoundDrawablesWithIntrinsicBounds(null, null, requireContext().run{resources.getDrawable(R.drawable.filter_arrow_down_gray)}, null)
            binding.isShow = false
            binding.executePendingBindings()
        }

        binding.tvSort.setOnClickListener {
            // 切换目录顺序 (once the catalog is loaded; until then there is no order to flip)
            mCatalogAdapter?.let {
                // Flips the adapter's row order, then setSortUi flips the label and icon to match.
                it.reverse()
                setSortUi()
            }
        }

        adapter = BookdetailAdapter(viewModel, this)
        LogUtils.d(args.bookId)
        binding.drawerLayout.apply {
            addDrawerListener(object : DrawerLayout.DrawerListener {
                // Opening the drawer fetches the catalog only if none is cached yet, and always
                // refreshes the icon to match the current label.
                override fun onDrawerOpened(drawerView: View) {
                    // 切至侧滑目录
                    if (viewModel.chapters.value == null) {
                        binding.progressCatalog.visibility = View.VISIBLE
                        loadChapterList()
                    }
                    binding.tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        resources.run {
                            // Label "倒序" selects the nav icon and "正序" the pos icon, the same
                            // pairing setSortUi leaves behind.
                            val isAsc = "倒序" == binding.tvSort.text
                            if (isAsc) {
                                getDrawable(R.drawable.ic_read_sort_nav)
                            } else {
                                getDrawable(R.drawable.ic_read_sort_pos)
                            }
                        }, null, null, null)
                }

                override fun onDrawerClosed(drawerView: View) {

                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                }

                override fun onDrawerStateChanged(newState: Int) {
                }

            })
        }
        binding.recyclerView.adapter = adapter
        binding.topbarColor = R.color.transparent

        binding.addBookshelfClickListener = View.OnClickListener {
            // The shelf check and insert run on IO. Only the view updates switch to Main.
            lifecycleScope.launch(Dispatchers.IO + exceptionHandler(binding)) {
                // Any label other than "加入书架" means the book is already marked as shelved (see
                // onResume), so no insert is attempted.
                if (binding.tvAddShelf.text != "加入书架") {
                    toast("已加入书架")
                    return@launch
                }
                val added = viewModel.addBookshelf()
                launch(Dispatchers.Main) {
                    if (added) {
                        binding.tvAddShelf.text="已在书架"
                        binding.tvAddShelf.setTextColor(ColorUtil.getColor(requireContext(), R.color.text_color_99))
                        binding.tvAddShelf.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(binding.root.context, R.drawable.ic_in_shelf),
                            null,
                            null,
                            null
                        )
                        toast("已加入书架")
                    } else {
                        toast("加入书架失败，或已加入书架")
                    }
                }
            }
            // Sent on every tap, whatever the insert result, because it is outside the coroutine.
            // Fields read from a detail not yet loaded come out null.
            StatisManger.track("BOOKDETAIL_ADD_BOOKSHELF",
                mapOf(
                    "authorByname" to viewModel.data.value?.data?.authorPenname.toString(),
                    "novelID" to viewModel.data.value?.data?.bookId,
                    "novelFirstType" to viewModel.data.value?.data?.className.toString(),
                    "novelName" to viewModel.data.value?.data?.bookName.toString(),
                    "novelSize" to viewModel.data.value?.data?.wordCount,
                    "novelSecondType" to viewModel.data.value?.data?.channelName.toString(),
                    "page_name" to "书首页"
                )
            )
        }
        binding.clickProxy = ClickProxy()

        // Pull-to-refresh reloads both the detail list and the catalog. finishRefresh is called
        // from the load-state listener, not here.
        binding.smartRefreshLayout.setOnRefreshListener {
            getBookDetail("1")
            loadChapterList()
        }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Worked case: the header item is 300px tall and 21.dp is 63px, so the title
                // appears once the computed scroll reaches 237px.
                val scollYDistance = getScollYDistance(recyclerView)
                val view = recyclerView.getChildAt(0)
                view?.findViewById<View>(R.id.rl_header)?.let {
                    // The comparisons with binding.title below mean the binding is only rebound
                    // when the state actually changes, not on every scroll frame.
                    if (scollYDistance >= it.height - 21.dp) {
                        //修改标题文字为可见
                        if (binding.title != bookName) {
                            binding.title = bookName
                            binding.topbarColor = R.color.black_4A4A4A
                            binding.executePendingBindings()
                        }
                    } else {
                        //隐藏标题文字
                        if (binding.title == bookName) {
                            binding.title = ""
                            binding.topbarColor = R.color.transparent
                            binding.executePendingBindings()
                        }
                    }
                }
                // A null tv_show_all means the preview item is off screen, so the scroll-to-top
                // button is hidden.
                val tvShowAll = recyclerView.findViewById<TextView>(R.id.tv_show_all)
                if (tvShowAll == null) {
                    if (binding.ivScrollToTop.visibility == View.VISIBLE) {
                        binding.isShow = false
                        binding.executePendingBindings()
                    }
                } else if (dy != 0 && tvShowAll.text.contains("继续阅读")) {
                    binding.isShow = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 2
                    binding.executePendingBindings()
                }
            }
        })

        getBookDetail("1")


        // Each new detail value refreshes the open time of an existing history record, or inserts
        // a new record for this user if none exists.
        viewModel.data.observe(viewLifecycleOwner) { bookDetailItem ->
            // 记录浏览历史
            lifecycleScope.launch(Dispatchers.IO + exceptionHandler(this)) {
                exploreHistoryDao.findById(args.bookId)?.let {
                    it.openTime = System.currentTimeMillis()
                    exploreHistoryDao.update(it)
                } ?: bookDetailItem.data.run {
                    exploreHistoryDao.insert(
                        ExploreHistory(
                            bookId,
                            0,
                            GlobalConfig.getUserId().toInt(),
                            bookName,
                            coverImageUrl,
                            0,
                            System.currentTimeMillis()
                        )
                    )
                }
            }
        }

        // isLoading is set on Loading and cleared on the first Error or NotLoading after it, so
        // progress is dismissed and the error view decided once per load. Repeated states only
        // finish the refresh.
        adapter.addLoadStateListener {
            when (val refresh = it.refresh) {
                is LoadState.Error -> {
                    if (isLoading) {
                        isLoading = false
                        dismissProgress()
                        binding.isErrorShow = true
                        binding.executePendingBindings()
                    }
                    binding.smartRefreshLayout.finishRefresh()
                    PagingAdapterLoadStateHandler.handleLoadStateError(refresh)
                }
                is LoadState.NotLoading -> {
                    if (isLoading) {
                        isLoading = false
                        // A load that finishes with no items is shown as an error, the same as a
                        // failed load.
                        if (adapter.itemCount == 0) {
                            binding.isErrorShow = true
                            binding.executePendingBindings()
                        } else {
                            binding.isErrorShow = false
                            binding.executePendingBindings()
                        }
                        dismissProgress()
                    }
                    binding.smartRefreshLayout.finishRefresh()
                }
                is LoadState.Loading -> {
                    isLoading = true
                }
            }
        }
        return binding.root
    }

    /**
     * isAsc is read before the text changes. Old label "倒序" becomes "正序" with the pos icon, and
     * the reverse.
     */
    private fun setSortUi() {
        val isAsc = "倒序" == binding.tvSort.text
        binding.tvSort.text = if (isAsc) {
            "正序"
        } else {
            "倒序"
        }
        binding.tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(
            resources.run {
                if (isAsc) {
                    getDrawable(R.drawable.ic_read_sort_pos)
                } else {
                    getDrawable(R.drawable.ic_read_sort_nav)
                }
            }, null, null, null)
    }

    /**
     * Runs on every resume, so after returning from the reader the button shows "已在书架" if the book
     * is now on the shelf. It never switches the label back.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.IO + exceptionHandler(this)) {
            bookshelfDao.findById(args.bookId.toLong(), GlobalConfig.getUserId())?.let {
                requireActivity().runOnUiThread {
                    binding.tvAddShelf.text="已在书架"
                    binding.tvAddShelf.setTextColor(ColorUtil.getColor(requireContext(), R.color.text_color_99))
                    binding.tvAddShelf.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(binding.root.context, R.drawable.ic_in_shelf),
                        null,
                        null,
                        null
                    )
                }
            }
        }
    }




    /**
     * The type argument is not read. Every caller passes "1".
     */
    private fun getBookDetail(type: String) {
        // Cancelling the previous job keeps a refresh or retry from leaving two collectors
        // submitting into one adapter.
        detailJob?.cancel()
        // launchWhenResumed suspends the collection while the fragment is not resumed.
        // collectLatest cancels an unfinished submitData when newer PagingData arrives.
        detailJob = lifecycleScope.launchWhenResumed {
            viewModel.getBookdetail(
                partnerId = GlobalConfig.getAppId(),
                timestamp = GlobalConfig.getTimestamp(),
                bookId = args.bookId,
                userId = GlobalConfig.getUserId()
            )
                .onStart { }
                .catch { }
                .onCompletion { }
                .collectLatest {
                    adapter.submitData(it)
                }
        }
    }



    /**
     * 计算滚动的距离
     *
     * @return int
     */
    private fun getScollYDistance(recyclerView: RecyclerView?): Int {
        // Returns 0 for a null list or a non-linear layout manager.
        if (recyclerView != null) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {

                //第一个可见view的位置
                val position = layoutManager.findFirstVisibleItemPosition()
                // findFirstVisibleItemPosition returns NO_POSITION when nothing is laid out, for
                // example on an empty list, so the distance is 0 and findViewByPosition below is
                // never asked for a missing position.
                if (position == RecyclerView.NO_POSITION) return 0

                //第一个可见的view
                val firstVisiableChildView =
                    layoutManager.findViewByPosition(position)!!

                //item的高度
                val itemHeight = firstVisiableChildView.height
                //根据postion计算出总滑动的距离
                return position * itemHeight - firstVisiableChildView.top
            }
        }
        return 0
    }



    /**
     * Null until the first catalog arrives; the sort button does nothing before then.
     */
    private var mCatalogAdapter: CatalogAdapter? = null

    /**
     * Fetches on IO, then on Main caches the list in viewModel.chapters and fills the catalog.
     * postValue applies the cache asynchronously, so the value can lag for a moment.
     */
    private fun loadChapterList() {
        lifecycleScope.launch(Dispatchers.IO + exceptionHandler(this)) {
            val chapterList = viewModel.getChapterList(args.bookId)
            launch(Dispatchers.Main + exceptionHandler(this)) {
                viewModel.chapters.postValue(chapterList)
                initCatalogAdapter(chapterList)
                // Hides the catalog spinner that onDrawerOpened shows.
                binding.progressCatalog.visibility = View.GONE
            }
        }
    }

    private fun goToRead(chapterId: String, progress: Int, isMark: Boolean) {
        ReadActivity.start(requireContext(), args.bookId, chapterId, progress, isMark)
    }

    /**
     * The first call creates the adapter, its click listener and a vertical layout manager. Later
     * calls only replace the list and redraw, which keeps the current row order.
     */
    fun initCatalogAdapter(chapters: List<ChapterBean>) {

        if (mCatalogAdapter == null) {
            mCatalogAdapter = CatalogAdapter(chapters)
            mCatalogAdapter?.setOnItemClickListener(object : CatalogAdapter.OnItemClickListener {
                override fun onItemClick(index: Int) {
                    // The latest loaded catalog, so a list reloaded by a refresh maps taps to its own chapters.
                    val chapters = viewModel.chapters.value ?: chapters
                    // With the label "倒序" the tapped index is used as is. Otherwise it counts from
                    // the end: with 10 chapters, index 0 opens chapter 9.
                    val isAsc = "倒序" == binding.tvSort.text
                    val realIndex = if (isAsc) {
                        index
                    } else {
                        chapters.size - index - 1
                    }
                    chapters[realIndex].let {
                        // Chapters with an id of 0 or less are logged and ignored, leaving the
                        // drawer open.
                        if (it.chapterId > 0) {
                            // 关闭侧滑，跳转阅读器
                            switchDrawer(false)
                            // Opens the chosen chapter from its start (progress 0), not as a
                            // bookmark.
                            goToRead(it.chapterId.toString(), 0, false)
                        } else {
                            LogUtils.e("", "target chapter is null or chapter id is empty...")
                        }
                    }
                }
            })
            binding.rvCatalog.setAdapter(mCatalogAdapter)
            binding.rvCatalog.setLayoutManager(
                object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {})
        } else {
            mCatalogAdapter?.setChapters(chapters)
            mCatalogAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 开关抽屉
     */
    fun switchDrawer(isShow: Boolean) {
        // Opening starts the catalog load without waiting for it, so the drawer can open before
        // its list arrives.
        if (isShow) {
            // 1. 需要加载目录，再开启
            if (viewModel.chapters.value == null) {
                loadChapterList()
            }
            // 2. 已经开启直接返回
            if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                return
            }
            binding.drawerLayout.openDrawer(Gravity.START)
        } else {
            // 关闭已经关闭的直接返回
            if (!binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                return
            }
            binding.drawerLayout.closeDrawer(Gravity.START)
        }
    }

    /**
     * Set on the binding as clickProxy, so these methods are called from the layout.
     */
    inner class ClickProxy {

        fun readClick(action: Int) {
            // The shelf record gives the saved chapter and progress. context?.let skips the start
            // if the fragment has lost its context by the time the query returns.
            lifecycleScope.launch(Dispatchers.IO + exceptionHandler(this)) {
                val bookshelfBook = bookshelfDao.findById(args.bookId.toLong(), GlobalConfig.getUserId())
                context?.let { ctx ->
                    requireActivity().runOnUiThread {
                        // A book not on the shelf opens with an empty chapter id and progress 0.
                        // An action of 1 (听书) opens the reader reading aloud.
                        ReadActivity.start(ctx, args.bookId, bookshelfBook?.chapterId?.toString() ?: "", bookshelfBook?.progress ?: 0, action == 1)
                    }
                }
            }
        }

        /**
         * Reloads the detail list after the error view is shown. The catalog is not reloaded here.
         */
        fun retry() {
            getBookDetail("1")
        }

    }

}
