/*
 * Router target for the shelf manager: inflates the shared container layout and puts
 * BookshelfManagerFragment in its content_frame under a tag.
 */
package com.ixneren.reader17ksdk.feature.bookshelfmanager

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.databinding.ActivityContainerBinding
import com.ixneren.reader17ksdk.feature.base.BaseActivity
import com.ixneren.reader17ksdk.utils.RouterPath
import dagger.hilt.android.AndroidEntryPoint

/**
 * ARouter opens this activity when a caller navigates to RouterPath.bookshelf_manage_page.
 */
@Route(path = RouterPath.bookshelf_manage_page)
@AndroidEntryPoint(BaseActivity::class)
class BookshelfMangerActivity : Hilt_BookshelfMangerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.content_frame, BookshelfManagerFragment(), "bookshelf_manager").commit()
    }
}
