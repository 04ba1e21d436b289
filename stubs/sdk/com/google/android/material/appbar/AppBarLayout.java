/*
 * Stand-in for material's AppBarLayout (its AAR isn't used): only so the JVM can load the jetified
 * SmartRefreshLayout, which refers to it.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
