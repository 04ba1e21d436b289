package com.wf.wfHouse.common.listener;

/**
 * 加载监听
 */

public interface OnLoadMoreListener {

    /**
     * <p>加载</p>
     */
    void onLoadMore();
}
