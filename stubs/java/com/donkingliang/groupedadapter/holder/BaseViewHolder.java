// Stands in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), which no registry serves: the row holder.
package com.donkingliang.groupedadapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Looks the view up on every get; the library's holder caches views.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = get(viewId);
        textView.setText(text);
    }
}
