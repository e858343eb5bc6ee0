// Stand-in for BannerViewPager (com.zhpan.bannerview, 3.x API): the holder of one banner page.
package com.zhpan.bannerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows data, the item at position among pageSize items.
     */
    public abstract void bindData(T data, int position, int pageSize);
}
