/*
 * Pairs a row view with a cache of its child views, looked up by id.
 */
package com.wf.wfHouse.common.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds a list row and caches the views looked up in it.
 */
public class ListViewHolder {
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ListViewHolder(View convertView) {
        mConvertView = convertView;
        // BaseListAdapter reads this tag back to reuse the holder.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getItemView(int id) {
        View view = mViews.get(id);
        // findViewById runs only on the first lookup of each id.
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
