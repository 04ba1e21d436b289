/*
 * Keeps row data in mData and reuses row views through ListViewHolder tags; refreshDatas and
 * loadMoreDatas change the data and then redraw the list.
 */
package com.wf.wfHouse.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over mData; subclasses give the row layout and bind each row.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> mData = new ArrayList<>();

    protected abstract void bindView(ListViewHolder holder, int position, Context mContext);

    protected abstract int getLayoutId();

    /**
     * Clears first, so a null list leaves the adapter empty.
     */
    public void refreshDatas(List<T> datas) {
        mData.clear();
        loadMoreDatas(datas);
    }

    public void loadMoreDatas(List<T> datas) {
        if (datas != null) {
            mData.addAll(datas);
        }
        // Runs even for null input, redrawing the unchanged list.
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            // The ListViewHolder constructor tags the new row with itself, which is what the else
            // branch reads back for a reused row.
            holder = new ListViewHolder(View.inflate(parent.getContext(), getLayoutId(), null));
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        bindView(holder, position, parent.getContext());
        return holder.getConvertView();
    }
}
