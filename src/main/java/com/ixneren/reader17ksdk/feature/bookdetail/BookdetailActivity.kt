/*
 * Detail screen reached through the router. It receives bookId, sets a translucent full-screen
 * status bar and hosts BookDetailFragment in content_frame, passing the id as a string argument.
 * Afterwards it closes any older detail activity showing the same book. The generated Hilt parent
 * extends BaseActivity, so bookId is filled in during super.onCreate.
 */
package com.ixneren.reader17ksdk.feature.bookdetail

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.databinding.ActivityContainerBinding
import com.ixneren.reader17ksdk.utils.ActivityStackManager
import com.ixneren.reader17ksdk.utils.statusbar.StatusBarUtil
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import com.ixneren.reader17ksdk.feature.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixneren.reader17ksdk.utils.RouterPath

@Route(path = RouterPath.book_detail_page)
@AndroidEntryPoint(BaseActivity::class)
class BookdetailActivity : Hilt_BookdetailActivity() {
    @Autowired
    @JvmField
    var bookId: Long? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run first, because it injects bookId and adds this activity to the stack that
        // finishSameBookPage scans.
        super.onCreate(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        StatusBarUtil.setTranslucentStatus(this)
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }

        // This assignment replaces all earlier system UI flags, including the light status bar
        // flag BaseActivity sets on API 23 to 29.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        val binding = ActivityContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val bundle = Bundle()
        // The id is stored as a string under the key "bookId".
        bundle.putString("bookId", bookId.toString())
        val fragment = BookDetailFragment()
        fragment.arguments = bundle
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.content_frame, fragment, "bookdetail").commit()

        //关闭相同id的之前打开的页面
        finishSameBookPage()


    }

    /**
     * The loop walks the stack from its end backwards, so the most recently added activities are
     * checked first.
     */
    private fun finishSameBookPage() {
        val stack = ActivityStackManager.getInstance().stack
        stack?.let { activities ->
            val iterator: ListIterator<WeakReference<Activity>> = activities.listIterator(activities.size)
            while (iterator.hasPrevious()) {
                // Entries whose activity has already been collected are skipped.
                val other: Activity = iterator.previous().get() ?: continue
                // Excluding this activity keeps the new page open, and the type check is needed to
                // read bookId.
                if (other != this && other is BookdetailActivity) {
                    // This compares Long? values, so two null ids also count as the same book.
                    if (other.bookId == bookId) {
                        // finish only asks the activity to close, and its entry leaves the stack
                        // later when its onDestroy runs.
                        other.finish()
                    }
                }


            }

        }
    }
}
