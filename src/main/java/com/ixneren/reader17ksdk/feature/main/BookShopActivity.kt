package com.ixneren.reader17ksdk.feature.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.utils.LogUtils
import com.ixneren.reader17ksdk.utils.statusbar.StatusBarUtil
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable

@AndroidEntryPoint
class BookShopActivity: Hilt_BookShopActivity() {

    var action: Serializable? = null
    var billboardId: String? = null
    var topLabelType: String? = null
    var bookId: Long? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before any content is set on the window, so it precedes super.onCreate and
        // setContentView; Android rejects window features requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarDarkTheme(this, true)
        setContentView(R.layout.activity_book_shop)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Logs each key code, then leaves handling to the default behaviour.
        LogUtils.d("按下：" + keyCode.toString())
        return super.onKeyDown(keyCode, event)
    }
}
