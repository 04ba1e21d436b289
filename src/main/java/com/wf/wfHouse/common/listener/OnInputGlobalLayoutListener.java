/*
 * Tracks whether the soft keyboard is showing by comparing the window's visible frame height with
 * the display height on every global layout pass. It calls the subclass only when that state
 * flips. setWindow must be called first; until then, layout passes are ignored.
 */
package com.wf.wfHouse.common.listener;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * 软键盘全局布局监听
 */

public abstract class OnInputGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private Window mWindow;

    /**
     * 当前状态
     */
    private boolean isOpen = false;

    public void setWindow(Window window){
        mWindow = window;
    }

    @Override
    public void onGlobalLayout() {
        if (mWindow == null)
            return;
        //存放了窗口的可见区域
        final Rect rect = new Rect();
        //获取当前显示窗口
        mWindow.getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = mWindow.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a display 1920 tall with a visible frame 1200 tall gives 720, which is above
        // 1920/6 = 320, so the keyboard counts as open.
        int heightDifference = screenHeight - (rect.bottom - rect.top);
        boolean open = heightDifference > (screenHeight / 6);
        if (open != isOpen)
            sendSoftInputStatus(open);
        isOpen = open;
    }

    /**
     * 返回键盘状态
     */
    protected abstract void sendSoftInputStatus(boolean status);

    /**
     * 获取当前状态
     * true:打开，false:关闭
     */
    public boolean getImmStatus() {
        return isOpen;
    }
}
