/*
 * Shows the user's bookshelf as a paged list, loading it through BookShelfViewModel into a
 * BookshelfAdapter and fetching it again on pull-to-refresh or on a BookShelfRefreshEvent from
 * EventBus. Every fetch goes through getUserBookshelf, which cancels the previous job, submits
 * each emitted page set and, 500 ms after each emission, posts mRefreshing false. The mRefreshing
 * observer then ends the refresh animation and shows or hides the empty view. A stored shelf mode
 * (1 or 3, default 1) is read at start, and the popup menu toggle keeps the view model, the
 * adapter and preferences in step.
 */
package com.ixneren.reader17ksdk.feature.main.bookshelf

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.api.PagingAdapterLoadStateHandler
import com.ixneren.reader17ksdk.databinding.FragmentBookshelfBinding
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.feature.main.ChangeTabEvent
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.utils.SHELF_MODE
import com.ixneren.reader17ksdk.utils.book.ScreenUtils
import com.ixneren.reader17ksdk.utils.sp.SharedPreferencesUtil
import com.pdog.dimension.dp
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.ixneren.reader17ksdk.feature.base.BaseFragment

@AndroidEntryPoint(BaseFragment::class)
class BookshelfFragment : Hilt_BookshelfFragment() {
    private lateinit var binding: FragmentBookshelfBinding
    /**
     * Scoped to the fragment rather than its view, so the same view model is reused when the view
     * is recreated.
     */
    private val viewModel by viewModels<BookShelfViewModel>()
    internal lateinit var adapter: BookshelfAdapter
    /**
     * Holds the one running bookshelf collection so the next fetch can cancel it.
     */
    private var job: Job? = null
    /**
     * Created lazily on the first menu click and reused after that.
     */
    private var mMenuPopupWindow: PopupWindow? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The progress indicator is shown only while isInit is still null, so recreating the view
        // later does not show it again.
        if (isInit == null) {
            isInit = true
            showProgress()
        }
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentBookshelfBinding.inflate(inflater, container, false)
        // Read once here so the adapter and the view model start from the same mode, falling back
        // to 1 when nothing is stored.
        val mode = SharedPreferencesUtil.getInstance().getInt(SHELF_MODE, 1)
        adapter = BookshelfAdapter(viewModel)
        adapter.setShelfMode(mode)
        binding.recyclerView.adapter = adapter
        binding.click = ClickProxy()
        viewModel.setShelfMode(mode)
        binding.vm = viewModel
        // Paired with unregister in onDestroyView, because EventBus refuses to register a
        // subscriber that is already registered.
        EventBus.getDefault().register(this)
        getUserBookshelf()
        // A false value ends a load. A true value starts the header refresh only if one is not
        // already running, so the two states do not restart each other.
        viewModel.mRefreshing.observe(viewLifecycleOwner) {
            if (!it) {
                if (binding.smartRefreshLayout.isRefreshing) {
                    binding.smartRefreshLayout.finishRefresh()
                }
                // The empty view follows the adapter's count at the moment loading ends, so zero
                // items shows it and any other count hides it.
                if (adapter.itemCount == 0) {
                    binding.isEmptyShow = true
                    binding.executePendingBindings()
                } else {
                    binding.isEmptyShow = false
                    binding.executePendingBindings()
                }
            } else {
                if (!binding.smartRefreshLayout.isRefreshing) {
                    binding.smartRefreshLayout.autoRefresh()
                }
            }
        }
        binding.smartRefreshLayout.setOnRefreshListener {
            getUserBookshelf()
        }
        // Only the refresh state is tracked. Append and prepend states leave isLoading and the
        // error handler alone.
        adapter.addLoadStateListener {
            when (val loadState = it.refresh) {
                is LoadState.Loading -> {
                    isLoading = true
                }
                is LoadState.NotLoading -> {
                    if (isLoading) isLoading = false
                }
                is LoadState.Error -> {
                    PagingAdapterLoadStateHandler.handleLoadStateError(loadState)
                }
            }
        }
        return binding.root
    }

    /**
     * MAIN delivery runs the fetch on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBookShelf(event: BookShelfRefreshEvent) {
        getUserBookshelf()
    }

    private fun getUserBookshelf() {
        // Cancelling first leaves only one collector feeding the adapter when refreshes overlap.
        job?.cancel()
        job = lifecycleScope.launch(exceptionHandler(this@BookshelfFragment)) {
            viewModel.getUserBookshelf(GlobalConfig.getUserId(), "0").collectLatest {
                // Scheduled before submitData because submitData suspends while the page set is in
                // use, so code placed after it would not run until the next emission.
                mHandler.postDelayed({
                    viewModel.mRefreshing.postValue(false)
                    dismissProgress()
                }, 500)
                adapter.submitData(it)
            }
        }
    }

    /**
     * Wired to the layout through binding.click, so these methods are called from data-binding
     * click expressions.
     */
    inner class ClickProxy {
        fun clickMore() {
            switchMoreMenu(binding)
        }

        fun clickSearch() {
            ARouter.getInstance().build("/home/search_page").navigation()
        }

        fun clickClose() {
            requireActivity().finish()
        }

        fun goToShop() {
            EventBus.getDefault().post(ChangeTabEvent(1))
        }
    }

    private fun switchMoreMenu(binding: FragmentBookshelfBinding) {
        // The popup is built on the first call only. Its label therefore reflects the mode stored
        // at that time and is updated by its own listener afterwards.
        if (mMenuPopupWindow == null) {
            mMenuPopupWindow = initPopWindow(binding.root.context)
        }
        if (mMenuPopupWindow?.isShowing == true) {
            mMenuPopupWindow?.dismiss()
        } else {
            // Dims the window before showing. The popup's dismiss listener sets the alpha back to
            // 1.
            backgroundAlpha(requireActivity(), 0.6F)
            // The x offset is the screen width minus 100 px from the anchor's left edge, so a 1080
            // px wide screen gives 980 px. The y offset lifts the popup 5 dp.
            mMenuPopupWindow?.showAsDropDown(
                binding.appBar,
                ScreenUtils.getScreenWidth(binding.root.context) - 100, -5.dp
            )
        }
    }

    /**
     * 改变背景透明度
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // Changes the alpha of the whole activity window and adds the dim flag on every call.
        val window: Window = context.window
        val lp: WindowManager.LayoutParams = window.attributes
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }

    /**
     * Focusable and outside-touchable with a transparent background, so a tap outside closes the
     * popup and fires the dismiss listener.
     */
    fun initPopWindow(mContext: Context): PopupWindow {
        val mPopWindow: PopupWindow
        mPopWindow = PopupWindow(mContext)
        val view = View.inflate(mContext, R.layout.item_menu_bookshelf, null)
        mPopWindow.contentView = view
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        mPopWindow.isTouchable = true
        mPopWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow.update()

        val mTvMenuShelfMode = view.findViewById<TextView>(R.id.menu_shelf_mode)
        val menuShelfMode =
            SharedPreferencesUtil.getInstance().getInt(SHELF_MODE, 1)
        // A stored mode of 1 picks the first label. Any other value picks the second.
        if (menuShelfMode == 1) {
            mTvMenuShelfMode.text = "书封模式"
        } else {
            mTvMenuShelfMode.text = "列表模式"
        }
        // Shared by all three menu items. It dismisses first, which also restores the window
        // alpha, then dispatches on the view id, then reports the click to Sensors analytics.
        val listener = View.OnClickListener { v: View ->
            mPopWindow.dismiss()
            when (v.id) {
                R.id.menu_manager_book -> {
                    ARouter.getInstance().build("/home/bookshelf_manage_page").navigation()
                }
                R.id.menu_shelf_mode -> {
                    // The label's current text serves as the toggle state, instead of reading
                    // preferences again.
                    if (mTvMenuShelfMode.text == "书封模式") {
                        mTvMenuShelfMode.text = "列表模式"
                        if (binding != null) {
                            // The mode changes in the view model, in preferences and in the
                            // adapter together, so a stored 1 becomes 3 in all three, and the next
                            // onCreateView reads back 3.
                            viewModel.setShelfMode(3)
                            SharedPreferencesUtil.getInstance().apply {
                                putInt(SHELF_MODE, 3)
                            }
                            binding.vm = viewModel
                            binding.executePendingBindings()
                        }
                        adapter.setShelfMode(3)
                        // Every row is rebound because the new mode applies to all items at once.
                        adapter.notifyDataSetChanged()
                    } else {
                        mTvMenuShelfMode.text = "书封模式"
                        if (binding != null) {
                            viewModel.setShelfMode(1)
                            SharedPreferencesUtil.getInstance().apply {
                                putInt(SHELF_MODE, 1)
                            }
                            binding.vm = viewModel
                            binding.executePendingBindings()
                        }
                        adapter.setShelfMode(1)
                        adapter.notifyDataSetChanged()
                    }
                }
                R.id.menu_shelf_history -> {
                    ARouter.getInstance().build("/home/explore_history_page").navigation()
                }
                else -> {
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        view.findViewById<View>(R.id.menu_manager_book).setOnClickListener(listener)
        view.findViewById<View>(R.id.menu_shelf_mode).setOnClickListener(listener)
        view.findViewById<View>(R.id.menu_shelf_history).setOnClickListener(listener)

        // 在Dismiss的时候把背景透明度重新设置回来
        mPopWindow.setOnDismissListener {
            backgroundAlpha(requireActivity(), 1f)
        }
        return mPopWindow
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here lets a recreated view register again in onCreateView without
        // conflict.
        EventBus.getDefault().unregister(this)
    }
}
