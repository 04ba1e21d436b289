/*
 * Adapts a list of entries to ViewPager pages. setDatas replaces the list and tells the pager. For
 * each page the pager needs, instantiateItem asks the subclass for a new view, binds the entry at
 * that position into it, and adds it to the container. destroyItem removes the view again.
 */
package com.wf.wfHouse.common.widget.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per entry: subclasses make the page view and bind the entry into it.
 */
public abstract class AutoFlingPagerAdapter<T> extends PagerAdapter {
    /**
     * Entries are copied in, so later changes to the caller's list do not show until setDatas is
     * called again.
     */
    private final List<T> mDatas = new ArrayList<>();

    public abstract View instantiateView(Context mContext);

    public abstract void bindView(T entity, View view, int position);

    public abstract String getTitle(int position);

    /**
     * A null list clears all pages.
     */
    public void setDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the right match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made for every page. Views are not reused between pages.
        View view = instantiateView(container.getContext());
        bindView(mDatas.get(position), view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }
}
