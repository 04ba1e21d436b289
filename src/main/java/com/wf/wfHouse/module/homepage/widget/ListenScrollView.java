/*
 * Scroll view that forwards each scroll position change, together with its current vertical scroll
 * range, to one optional listener.
 */
package com.wf.wfHouse.module.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ListenScrollView extends ScrollView {
    private ListenScrollView.ScrollListener mScrollListener;

    public ListenScrollView(Context context) {
        super(context);
    }

    public ListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListenScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the superclass has handled the change; the extra argument is the total
        // vertical scroll range, so the listener can compare t against the content's full height.
        if (this.mScrollListener != null) {
            this.mScrollListener.onScrollChanged(l, t, oldl, oldt, this.computeVerticalScrollRange());
        }

    }

    /**
     * Holds only one listener; a new call replaces it, and null stops forwarding.
     */
    public void setScrollViewListener(ListenScrollView.ScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt, int scrollRange);
    }
}
