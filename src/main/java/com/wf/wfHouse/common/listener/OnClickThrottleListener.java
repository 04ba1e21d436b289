/*
 * Click listener base that drops any click DeviceUtils.isFastDoubleClick reports as too fast and
 * passes the rest to the subclass's onThrottleClick.
 */
package com.wf.wfHouse.common.listener;

import android.view.View;

import com.wf.wfHouse.common.utils.DeviceUtils;

/**
 * 防止快速重复点击抽象类
 */
public abstract class OnClickThrottleListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (DeviceUtils.isFastDoubleClick())
            return;
        onThrottleClick(v);
    }

    /**
     * 非快速重复的点击
     *
     * @param v 被点击的视图
     */
    protected abstract void onThrottleClick(View v);

}
