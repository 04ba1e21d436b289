package com.wf.wfHouse.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment shown as a page of a ViewPager. Its layout is inflated once and handed to doInit;
 * onVisible and onInvisible follow the page being shown and hidden while the fragment is resumed.
 */
public abstract class BasePagerFragment extends BaseFragment {

    private View mContentView;
    private boolean mVisible;

    protected abstract int doGetContentLayout();

    protected abstract void doInit(View contentView);

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(doGetContentLayout(), container, false);
            doInit(mContentView);
        }
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVisible) {
            mVisible = false;
            onInvisible();
        }
    }

    private void updateVisibility() {
        boolean visible = mContentView != null && isResumed() && getUserVisibleHint();
        if (visible != mVisible) {
            mVisible = visible;
            if (visible) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }
}
