/*
 * Runs the search screen: a text field whose drop-down shows either saved search history or
 * suggestion words, a paged result list, and a "guess you like" tag panel. Typing sets the
 * drop-down mode. Empty text shows history, and other text switches to suggestions and requests
 * them. Picking an entry or pressing the keyboard search key calls startSearch, which feeds paging
 * data into mAdapter. ViewModel LiveData observers fill the drop-down and tag panel, each applying
 * data only when it matches the adapter's current mode, and handleEditTextChanged mutes the text
 * watcher while handleFastSearch writes text itself.
 */
package com.ixneren.reader17ksdk.feature.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.api.PagingAdapterLoadStateHandler
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.databinding.FragmentSearchBinding
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.PostsLoadStateAdapter
import com.ixneren.reader17ksdk.utils.InputUtil
import com.ixneren.reader17ksdk.views.edit.DropDownEditText
import com.ixneren.reader17ksdk.views.edit.DropDownEditTextListAdapter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.ixneren.reader17ksdk.feature.base.BaseFragment

/**
 * 搜索页面
 */
@AndroidEntryPoint(BaseFragment::class)
class SearchFragment : Hilt_SearchFragment() {

    internal val viewModel: SearchViewModel by viewModels()

    internal lateinit var binding: FragmentSearchBinding

    /**
     * Assigned partway through onCreateView, after the item-click listener and text watcher are
     * attached; those read it only when the user triggers them.
     */
    internal lateinit var mDropDownAdapter: DropDownEditTextListAdapter

    /**
     * Replaced by a new adapter on every guessYouLikeSetup call rather than updated in place.
     */
    private var guessYouLikeAdapter = SearchGuessYouLikeAdapter(emptyList())

    /**
     * Its searchKey is set to the current query before each page submission in startSearch.
     */
    internal val mAdapter: SearchResultAdapter = SearchResultAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentSearchBinding.inflate(inflater, container, false)

        // Returning false leaves the editor action unconsumed, so the field's default handling
        // still runs.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            handleKeyboardSearch(actionId)
            false
        }

        binding.etSearch.setOnClickListener {
            showHistory()
        }

        //下拉列表点击事件
        binding.etSearch.setOnItemClickListener { parent, view, position, _ ->

            if (mDropDownAdapter.isHistoryMode) {//历史记录列表
                // History mode has one extra row after the entries: with 3 entries, position 3
                // clears all history. A null list gives size 0, so any position clears.
                if (position >= (mDropDownAdapter.data?.size ?: 0)) {//清空列表按钮
                    lifecycleScope.launch(exceptionHandler(binding)) {
                        viewModel.deleteAllSearchHistory()
                    }
                } else {
                    handleFastSearch(mDropDownAdapter.data[position].value ?: "")
                }
            } else if (position > 0) {//联想列表
                // Suggestion mode offsets rows by one: position 0 does nothing and position 1 maps
                // to data[0].
                handleFastSearch(mDropDownAdapter.data[position - 1].value ?: "")
            }
        }

        binding.etSearch.setOnDismissListener(object : DropDownEditText.OnDismissListener {
            override fun onDismiss() {
                binding.flSearchContainer.visibility = View.GONE
            }

            override fun onShow() {
                // The list view is moved into the container on first show. The parent check stops
                // a second addView of a view that already has a parent, which Android rejects with
                // an exception.
                if (binding.etSearch.listView.parent == null) {
                    binding.flSearchContainer.addView(binding.etSearch.listView)
                }
                binding.flSearchContainer.visibility = View.VISIBLE
            }

        })

        // Starts with hasBook true and the result list visible until a load reports it is empty.
        setEmptyView(true)

        //监听搜索框输入
        setSearchEdittextWatcher()

        //下拉列表
        mDropDownAdapter = DropDownEditTextListAdapter(requireContext())

        //删除历史记录条目
        mDropDownAdapter.setOnDeleteClickListener { history ->
            lifecycleScope.launch(exceptionHandler(this@SearchFragment)) {
                viewModel.deleteSearchHistory(history)
            }
        }

        binding.etSearch.setAdapter(mDropDownAdapter)

        //搜索框获取焦点时展示历史记录列表
        binding.etSearch.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showHistory()
            }
        }

        binding.setSearchClickListener {//搜索取消点击

            onBackPressed()
        }

        binding.setInterestChangeClickListener {//换一换点击，刷新猜你喜欢

            // A click does nothing until a non-empty list has loaded.
            viewModel.guessYouLikeList.value?.let { list ->
                if (list.isNotEmpty()) {
                    // Each click flips the index's parity: a null index becomes 1, then 2, 3 and
                    // so on. guessYouLikeSetup uses the parity to choose which half to show.
                    viewModel.guessYouLikeIndex.value = viewModel.guessYouLikeIndex.value?.plus(1) ?: 1
                    guessYouLikeSetup(list)
                }
            }
        }

        binding.recyclerView.adapter = mAdapter.withLoadStateHeaderAndFooter(
                header = PostsLoadStateAdapter(mAdapter),
                footer = PostsLoadStateAdapter(mAdapter)
        )

        mAdapter.addLoadStateListener {

            // Empty state needs all three at once: source refresh finished, no items, and append
            // at its end. Only then is the list hidden through setEmptyView(false).
            if (it.source.refresh is LoadState.NotLoading &&
                    mAdapter.itemCount < 1 &&
                    it.append.endOfPaginationReached) {
                setEmptyView(false)
            } else {

                val load = it.refresh
                when (load) {
                    is LoadState.Error -> {
                        // The error view replaces the list only when nothing is shown yet. With
                        // items already on screen, the list stays and only the shared error
                        // handler runs.
                        if (mAdapter.itemCount == 0) {
                            binding.isErrorShow = true
                            binding.click = View.OnClickListener {
                                mAdapter.refresh()
                            }
                            binding.recyclerView.visibility = View.GONE
                            binding.clEmpty.visibility = View.GONE
                        }
                        PagingAdapterLoadStateHandler.handleLoadStateError(load)
                    }
                    else -> {
                        // Any non-error refresh state, loading included, clears the error view and
                        // shows the list.
                        binding.isErrorShow = false
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.clEmpty.visibility = View.GONE
                    }
                }
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        viewModel.guessYouLikeList.observe(viewLifecycleOwner) { list ->
            guessYouLikeSetup(list)
        }

        //联想词只在非历史记录模式下展示
        viewModel.associAtiveList.observe(viewLifecycleOwner) { list ->
            if (!mDropDownAdapter.isHistoryMode) {
                mDropDownAdapter.setData(list)
            }
        }

        viewModel.historyList.observe(viewLifecycleOwner) { list ->
            if (mDropDownAdapter.isHistoryMode) {
                mDropDownAdapter.setData(list)
            }
        }

        // The activity finishes only when onBackPressed returns true. While the drop-down is open
        // it returns false, so the first back press only closes it.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {

            if (onBackPressed()) {
                requireActivity().finish()
            }
        }

        return binding.root
    }

    /**
     * Passing false shows the binding's empty state and hides the list. executePendingBindings
     * applies the binding change immediately instead of on the next frame.
     */
    internal fun setEmptyView(hasData: Boolean) {
        binding.hasBook = hasData
        binding.recyclerView.visibility = if (binding.hasBook) View.VISIBLE else View.GONE
        binding.executePendingBindings()
    }

    //设置联想词和历史记录条目点击后的处理
    internal fun handleFastSearch(searchName: String) {
        // Muting the watcher keeps setText from switching to suggestion mode and requesting
        // suggestions for the picked text. The flag is restored once startSearch has launched its
        // search.
        handleEditTextChanged = false
        binding.etSearch.setText(searchName)
        val length = binding.etSearch.text?.length ?: 0
        binding.etSearch.setSelection(length)
        startSearch(searchName)
        handleEditTextChanged = true
    }

    //监听搜索框输入
    private var handleEditTextChanged = true

    private fun setSearchEdittextWatcher() {

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!handleEditTextChanged)
                    return
                // The check uses untrimmed text, so "  " takes the suggestion branch here.
                // showHistory trims, so it would treat the same text as empty.
                if (s?.isNotEmpty() == true) {
                    mDropDownAdapter.setHistoryMode(false)
                    mDropDownAdapter.setKey(s.toString())
                    loadAssocActiveList(s.toString())
                } else {
                    showHistory()
                }
            }

        })
    }

    override fun onBackPressed(): Boolean {

        // Returns false when this press was used up closing the drop-down.
        if (binding.etSearch.isShowing) {
            binding.etSearch.dismiss()
            return false
        }

        return super.onBackPressed()
    }

    //展示搜索历史记录列表
    private fun showHistory() {
        // Only runs for trimmed-empty text. It shows whatever historyList holds now, and the list
        // reloaded by findAllSearchHistory reaches the adapter through the historyList observer
        // because history mode is already set.
        if (getSearchEditText().isEmpty()) {
            lifecycleScope.launch(exceptionHandler(this@SearchFragment)) {
                viewModel.findAllSearchHistory()
            }
            mDropDownAdapter.isHistoryMode = true
            mDropDownAdapter.setData(viewModel.historyList.value)
        }
    }

    //加载联想词列表
    private fun loadAssocActiveList(searchName: String) {
        lifecycleScope.launch(exceptionHandler(this)) {
            mDropDownAdapter.setHistoryMode(false)

            viewModel.getAssocActiveList(searchName)
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus is dropped on every resume, so the next tap on the field regains focus and the
        // focus listener opens the history list again.
        binding.etSearch.clearFocus()
    }

    //监听键盘回车
    private fun handleKeyboardSearch(actionId: Int) {

        // Both Search and Done start a search; blank or whitespace-only text is ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {//开始搜索
            val searchName = getSearchEditText()

            if (!TextUtils.isEmpty(searchName)) {
                startSearch(searchName)
            }
        }
    }

    private fun getSearchEditText(): String {
        return binding.etSearch.text?.toString()?.trim() ?: ""
    }

    //开始搜索
    private fun startSearch(searchName: String) {
        // Hides the tag panel, the drop-down and the keyboard before loading, so results take the
        // screen.
        binding.clInterest.visibility = View.GONE
        if (binding.etSearch.isShowing) {
            binding.etSearch.dismiss()
        }
        InputUtil.hiddenSoftInput(requireActivity(), binding.etSearch)
        lifecycleScope.launch(exceptionHandler(this)) {
            setEmptyView(true)
            viewModel.searchKey.value = searchName
            // collectLatest abandons handling of an older PagingData when a newer one arrives. The
            // adapter key is set before each submitData.
            viewModel.search(searchName).collectLatest {
                mAdapter.searchKey = searchName
                mAdapter.submitData(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the tag panel and requests the list; the tags are drawn later by the
        // guessYouLikeList observer.
        refreshGuessYouLike()
    }

    //刷新猜你喜欢
    private fun refreshGuessYouLike() {
        lifecycleScope.launch(exceptionHandler(this@SearchFragment)) {
            binding.clInterest.visibility = View.VISIBLE

            viewModel.getGuessYouLikeList()
        }
    }

    private fun guessYouLikeSetup(books: List<BookDTO>) {
        val list = mutableListOf<BookDTO>()
        // Even index shows the first 10 books; odd or unset index shows books from position 10 on,
        // or the whole list when it has 10 or fewer. With 25 books, index 2 shows 0–9 and index
        // 3 shows 10–24. With 8 books, both show all 8.
        if ((viewModel.guessYouLikeIndex.value ?: 1) % 2 == 0) {
            list.addAll(books.subList(0, if(books.size <= 10) books.size else 10))
        } else {
            list.addAll(books.subList(if(books.size > 10) 10 else 0, books.size))
        }
        guessYouLikeAdapter = SearchGuessYouLikeAdapter(list)
        binding.hotWordFlowlayout.adapter = guessYouLikeAdapter
        // The listener captures the shown subset, so a position indexes that subset and not the
        // full list. Returning true marks the tap as handled.
        binding.hotWordFlowlayout.setOnTagClickListener { _, position, _ ->
            ARouter.getInstance()
                    .build("/home/book_detail_page")
                    .withLong("bookId", list[position].bookId)
                    .navigation()
            true
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground.
        InputUtil.hiddenSoftInput(requireActivity(), binding.etSearch)
    }

    override fun onDestroyView() {
        // Closes the drop-down before the view is torn down, so it is not left showing without its
        // view.
        if (binding.etSearch.isShowing) {
            binding.etSearch.dismiss()
        }
        super.onDestroyView()
    }
}
