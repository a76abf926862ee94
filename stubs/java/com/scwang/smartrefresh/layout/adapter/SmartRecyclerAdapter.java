// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a list adapter over one row layout.
package com.scwang.smartrefresh.layout.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SmartRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int mLayoutId;
    // A copy, so refresh(list) with the caller's own list does not clear it.
    private final List<T> mList = new ArrayList<>();

    public SmartRecyclerAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    public SmartRecyclerAdapter(Collection<T> collection, int layoutId) {
        mLayoutId = layoutId;
        if (collection != null) {
            mList.addAll(collection);
        }
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /** Replaces the rows. */
    public void refresh(Collection<T> collection) {
        mList.clear();
        mList.addAll(collection);
        notifyDataSetChanged();
    }

    /** Appends rows. */
    public void loadMore(Collection<T> collection) {
        int start = mList.size();
        mList.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }
}
