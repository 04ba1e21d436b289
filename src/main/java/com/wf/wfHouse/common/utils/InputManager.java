/*
 * One shared instance holds a window and a keyboard listener, and both must be set before
 * startInputStatusListen. That call passes the window to the listener and registers the listener
 * on the decor view's layout observer. removeInputStatusListener unregisters it and clears both
 * fields, so a later start does nothing until they are set again.
 */
package com.wf.wfHouse.common.utils;

import android.view.Window;

import com.wf.wfHouse.common.listener.OnInputGlobalLayoutListener;

/**
 * Watches one window's layout for the soft keyboard opening and closing.
 */
public class InputManager {
    private static final InputManager sInstance = new InputManager();
    private Window mWindow;
    private OnInputGlobalLayoutListener mListener;

    public static InputManager getInstance() {
        return sInstance;
    }

    public InputManager setWindow(Window window) {
        mWindow = window;
        return this;
    }

    public InputManager setInputListener(OnInputGlobalLayoutListener listener) {
        mListener = listener;
        return this;
    }

    public void startInputStatusListen() {
        if (mWindow != null && mListener != null) {
            mListener.setWindow(mWindow);
            mWindow.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mListener);
        }
    }

    public void removeInputStatusListener() {
        if (mWindow != null && mListener != null) {
            mWindow.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
        }
        mWindow = null;
        mListener = null;
    }
}
