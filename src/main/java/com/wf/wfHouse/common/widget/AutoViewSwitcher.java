package com.wf.wfHouse.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

import com.wf.wfHouse.R;

/**
 * Switches between two item_auto_switcher views (tv_content_one over tv_content_two), the next one
 * sliding up in place of the current one.
 */
public class AutoViewSwitcher extends ViewSwitcher {

    public AutoViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                return View.inflate(getContext(), R.layout.item_auto_switcher, null);
            }
        });
    }

    /**
     * Sets the slide-up animations for the coming showNext().
     */
    public void next() {
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}
