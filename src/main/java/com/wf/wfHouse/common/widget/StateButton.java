/*
 * A TextView whose background becomes a rounded rectangle in the color passed to
 * setNormalBackgroundColor.
 */
package com.wf.wfHouse.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wf.wfHouse.common.utils.DeviceUtils;

/**
 * A label on a rounded background whose colour can be set.
 */
public class StateButton extends TextView {

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalBackgroundColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // A 2dp radius is converted to pixels, so the corners look the same on any screen density.
        drawable.setCornerRadius(DeviceUtils.dip2px(getContext(), 2));
        drawable.setColor(color);
        setBackground(drawable);
    }
}
