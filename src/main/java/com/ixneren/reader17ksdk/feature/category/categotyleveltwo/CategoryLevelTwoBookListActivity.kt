/*
 * Serves the category-two-level route by hosting a CategoryLevelTwoFragment in a container layout.
 * The routed category id and name are passed on to the fragment as its arguments.
 */
package com.ixneren.reader17ksdk.feature.category.categotyleveltwo

import android.os.Bundle

import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.databinding.ActivityContainerBinding

import dagger.hilt.android.AndroidEntryPoint
import com.ixneren.reader17ksdk.feature.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.ixneren.reader17ksdk.utils.RouterPath

@Route(path = RouterPath.category_two_level)
@AndroidEntryPoint(BaseActivity::class)
class CategoryLevelTwoBookListActivity : Hilt_CategoryLevelTwoBookListActivity() {
    /**
     * Both route values can be null, and they are passed on unchanged.
     */
    @Autowired
    @JvmField
    var categoryId: String? = null
    @Autowired
    @JvmField
    var categoryName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activityContainerBinding = ActivityContainerBinding.inflate(layoutInflater)
        setContentView(activityContainerBinding.root)
        // The fragment arguments use the same keys, "categoryId" and "categoryName", so the
        // fragment reads the values under the names the route uses.
        val bundle = Bundle()
        bundle.putString("categoryId", categoryId)
        bundle.putString("categoryName", categoryName)
        // This fragment is built on every onCreate, but it is only added when there is no saved
        // state.
        val fragment = CategoryLevelTwoFragment()
        fragment.arguments = bundle


        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            // The "category_two_level" tag lets the fragment be found again through the fragment
            // manager.
            transaction.add(R.id.content_frame, fragment, "category_two_level")
            transaction.commit()
        }
    }
}
