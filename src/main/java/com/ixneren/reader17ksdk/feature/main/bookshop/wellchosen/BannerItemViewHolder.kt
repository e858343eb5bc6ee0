/*
 * Binds one banner page by setting the book on the layout binding and giving it a click listener.
 * The listener opens the book detail route through ARouter, passes the book's bookId, and then
 * records the click with the Sensors auto-track helper.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.databinding.ItemImageForBannerBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zhpan.bannerview.BaseViewHolder

class BannerItemViewHolder(private val binding: ItemImageForBannerBinding) :
    BaseViewHolder<BookDTO>(binding.root) {

    override fun bindData(
        data: BookDTO,
        position: Int,
        pageSize: Int
    ) {
        binding.apply {
            book = data
            // Both paths report the click to tracking, but navigation happens only when both the
            // book and the clicked view are present.
            clickListener = View.OnClickListener {
                if (data == null || it == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    return@OnClickListener
                }
                ARouter.getInstance().build("/home/book_detail_page")
                    .withLong("bookId",data.bookId)
                    .navigation()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // Pushes the book and the listener into the views now rather than on the next frame.
            executePendingBindings()
        }
    }
}
