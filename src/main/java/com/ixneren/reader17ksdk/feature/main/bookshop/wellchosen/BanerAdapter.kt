/*
 * Supplies the banner with one page per BookDTO, each inflated from a data-binding layout and
 * filled by BannerItemViewHolder.bindData.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.databinding.ItemImageForBannerBinding
import com.zhpan.bannerview.BaseBannerAdapter

class BanerAdapter : BaseBannerAdapter<BookDTO, BannerItemViewHolder>() {

    override fun getLayoutId(viewType: Int): Int  = R.layout.item_banner

    override fun createViewHolder(parent: ViewGroup, itemView: View?, viewType: Int): BannerItemViewHolder {
        // attachToRoot is false, so the banner's own container adds the inflated view.
        val binding = ItemImageForBannerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BannerItemViewHolder(binding)
    }

    /**
     * When the holder is null, nothing is bound for that page.
     */
    override fun onBind(holder: BannerItemViewHolder?, data: BookDTO, position: Int, pageSize: Int) {
       holder?.bindData(data,position,pageSize)
    }

}
