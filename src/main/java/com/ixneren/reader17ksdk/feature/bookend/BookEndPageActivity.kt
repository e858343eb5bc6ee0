/*
 * Shows the end-of-book page: it fills an ad container from the reader client's ad callback and
 * asks the view model for recommended books for the book id passed in the intent. The layout binds
 * to the view model, and the static start method opens the page unless it is already on top of the
 * activity stack.
 */
package com.ixneren.reader17ksdk.feature.bookend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.ixneren.reader17ksdk.feature.base.BaseActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.ixneren.reader.lib.reader.callbacks.OnAdViewReceiver
import com.ixneren.reader.lib.reader.core.ReaderClient
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.databinding.ActivityBookEndPageBinding
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.utils.ActivityStackManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixneren.reader17ksdk.utils.RouterPath

/**
 * Intent extra key, written by start and read in onCreate.
 */
private const val BOOK_ID = "bookId"

@Route(path = RouterPath.book_end_page)
@AndroidEntryPoint(BaseActivity::class)
class BookEndPageActivity : Hilt_BookEndPageActivity() {

    private lateinit var binding: ActivityBookEndPageBinding
    private val viewModel by viewModels<BookEndPageViewModel>()
    private lateinit var bookId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_book_end_page)
        binding.vm = viewModel
        binding.toolbar.setNavigationOnClickListener { onBackPressed(); }

        // Requests the ad view and puts it into the ad container once it is delivered
        ReaderClient.getInstance().callBackContainer.onAdViewCallBack.get(object : OnAdViewReceiver {
            override fun onReceive(show: Boolean, view: View?) {
                // Only a shown, non-null view replaces the container contents; otherwise the
                // container is left as it was.
                if (show && view != null) {
                    // Clearing first keeps a repeated callback from stacking several ad views.
                    binding.rlAdContainer.removeAllViews()
                    binding.rlAdContainer.addView(view)
                }
            }
        })

        // A missing extra yields an empty id, which is still passed to getRecommendBooks.
        bookId = intent.getStringExtra(BOOK_ID) ?: ""
        lifecycleScope.launch(Dispatchers.IO + exceptionHandler(this@BookEndPageActivity)) {
            // The collector ignores every value, and the call returns only when the flow
            // completes, so pending bindings run after loading ends.
            viewModel.getRecommendBooks(bookId).collectLatest { }
            // The binding is flushed on the main thread, because views must not be touched from
            // the IO dispatcher.
            withContext(Dispatchers.Main) {
                binding.executePendingBindings()
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bookId: String) {
            val activity = ActivityStackManager.getInstance().topActivity
            // Returning here when this page is already on top keeps a second copy from being
            // stacked.
            if (activity is BookEndPageActivity)
                return
            context.startActivity(Intent(context, BookEndPageActivity::class.java).putExtra(BOOK_ID, bookId))
        }
    }

}
