package com.wf.wfHouse.common.listener;

import android.view.View;

/**
 * 适配器点击
 */

public interface OnItemClickListener<T> {
    /**
     * item点击
     *
     * @param item     @T
     * @param view     itemView
     * @param position item索引
     */
    void onItemClick(T item, View view, int position);
}
