// Stand-in for the FlowLayout library (com.zhy.view.flowlayout): the adapter that gives TagFlowLayout one view per item.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * The tag view of item t at position; parent is the layout it will be added to.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
