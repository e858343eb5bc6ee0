package com.ixneren.reader17ksdk.feature.search

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.databinding.ActivityContainerBinding

import dagger.hilt.android.AndroidEntryPoint
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixneren.reader17ksdk.utils.RouterPath

@Route(path = RouterPath.search_page)
@AndroidEntryPoint(AppCompatActivity::class)
class SearchActivity: Hilt_SearchActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityContainerBinding = ActivityContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The fragment is added under tag "bookshelf_manager"; lookups by tag must use that
        // string. A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content_frame,
                    SearchFragment(), "bookshelf_manager")
            transaction.commit()
        }
    }
}
