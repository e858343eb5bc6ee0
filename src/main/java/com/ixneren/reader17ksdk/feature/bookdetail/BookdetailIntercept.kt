/*
 * Gates routed navigations. A route continues unchanged if a BookShopActivity is on the activity
 * stack or if its path is "/home/main". Any other route is stopped and sent again to "/home/main",
 * carrying the original extras and a GO_DETAIL action.
 */
package com.ixneren.reader17ksdk.feature.bookdetail

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.feature.main.BookShopActivity
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenActionType
import com.ixneren.reader17ksdk.utils.ActivityStackManager

@Interceptor(priority = 1, name = "去作品详情页拦截")
class BookdetailIntercept :IInterceptor{
    private var mContext: Context? = null
    override fun init(context: Context) {
        mContext = context
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // This check comes first, so while the shop activity is alive every path passes, including
        // paths the when below would reroute.
        if (ActivityStackManager.getInstance().getActivityByClass(BookShopActivity::class.java) != null){
            callback?.onContinue(postcard)
            return
        }
        when(postcard?.path){
            "/home/main"->{
                callback?.onContinue(postcard)
            }
            else->{
                // The original route is interrupted before the new one starts. The new route
                // passes through this interceptor again and matches "/home/main", so it continues
                // rather than looping.
                callback?.onInterrupt(null)
                ARouter.getInstance()
                    .build("/home/main")
                    .with(postcard?.extras)
                    .withSerializable("action", WellChosenActionType.GO_DETAIL)
                    .navigation()
            }
        }
    }
}
