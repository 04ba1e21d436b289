/*
 * Scroller whose scrolls all last mDuration milliseconds, 2000 by default: both startScroll
 * overloads replace any requested duration, so a caller asking for 300 still gets 2000 until
 * setDuration changes it.
 */
package com.wf.wfHouse.common.widget.banner;

import android.content.Context;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
    private int mDuration = 2000;
    public FixedSpeedScroller(Context context) {
        super(context);
    }
    public void setDuration(int time){
        mDuration=time;
    }
    public int getmDuration(){
        return mDuration;
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy,mDuration);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy,mDuration);
    }
}
