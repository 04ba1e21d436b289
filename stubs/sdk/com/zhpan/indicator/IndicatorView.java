/* Stand-in for the indicator library of BannerViewPager 2.x (not served): a plain indicator view. */
package com.zhpan.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhpan.indicator.base.IIndicator;

public class IndicatorView extends View implements IIndicator {
    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
