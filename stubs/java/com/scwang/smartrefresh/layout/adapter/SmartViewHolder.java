// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: the row holder.
package com.scwang.smartrefresh.layout.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SmartViewHolder extends RecyclerView.ViewHolder {

    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
