/*
 * Holds items in mData and binds each recycled item view through bindView; reFreshData replaces
 * the items and loadMoreData appends them, each followed by a full redraw.
 */
package com.wf.wfHouse.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list; subclasses give the item layout and bind each item.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> mData = new ArrayList<>();

    protected abstract void bindView(int position, View rootView, T data);

    protected abstract int getLayout();

    /**
     * Whether bindView sets the item's own click listeners.
     */
    protected abstract boolean isNeedSetSonViewClick();

    /**
     * A null list empties the adapter.
     */
    public void reFreshData(List<T> datas) {
        mData.clear();
        loadMoreData(datas);
    }

    public void loadMoreData(List<T> datas) {
        if (datas != null) {
            mData.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
        // An empty subclass, since ViewHolder is abstract; all view lookups happen in bindView on
        // itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When false, any click listener left on a reused item view by its previous binding is
        // cleared before bindView runs.
        if (!isNeedSetSonViewClick()) {
            holder.itemView.setOnClickListener(null);
        }
        bindView(position, holder.itemView, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
