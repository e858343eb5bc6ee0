/*
 * Declares the activity behind the RouterPath.main_page route as a Hilt entry point. On creation
 * it asks for a title-less window, applies a dark status-bar theme and inflates
 * activity_book_shop. Its annotated fields hold route parameters, and key presses are logged
 * before normal handling.
 */
package com.ixneren.reader17ksdk.feature.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.utils.LogUtils
import com.ixneren.reader17ksdk.utils.statusbar.StatusBarUtil
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import com.ixneren.reader17ksdk.feature.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.ixneren.reader17ksdk.utils.RouterPath

@Route(path = RouterPath.main_page)
@AndroidEntryPoint(BaseActivity::class)
class BookShopActivity: Hilt_BookShopActivity() {

    @Autowired
    @JvmField
    var action: Serializable? = null
    @Autowired
    @JvmField
    var billboardId: String? = null
    @Autowired
    @JvmField
    var topLabelType: String? = null
    @Autowired
    @JvmField
    var bookId: Long? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this stays ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarDarkTheme(this, true)
        setContentView(R.layout.activity_book_shop)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.d("按下：" + keyCode.toString())
        return super.onKeyDown(keyCode, event)
    }
}
