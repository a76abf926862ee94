/*
 * Backs a RecyclerView of AudioDataItem entries that can be reordered by dragging and removed by
 * swiping, through the ItemTouchHelperAdapter callbacks. Those callbacks edit the shared list and
 * then post the matching RecyclerView notification. The view holder tints its row grey while it is
 * being dragged and clears the tint afterwards.
 */
package com.sylevia.assistant.acitvity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.drag_helper.ItemTouchHelperAdapter;
import com.sylevia.assistant.acitvity.drag_helper.ItemTouchHelperViewHolder;
import com.sylevia.assistant.acitvity.drag_helper.OnStartDragListener;
import com.sylevia.assistant.bean.AudioDataItem;

import java.util.Collections;
import java.util.List;

public class UserAudioRecyclerListAdapter extends RecyclerView.Adapter<UserAudioRecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    private final OnStartDragListener mDragStartListener;
    List<AudioDataItem> dataItemsList;
    Handler handler;
    private ItemViewHolder holder;
    private int position;

    public UserAudioRecyclerListAdapter(Context context, OnStartDragListener listener, List<AudioDataItem> datalist,Handler handler) {
        mDragStartListener = listener;
        dataItemsList = datalist;
        this.handler = handler;
    }

    @Override public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_useraudio_content, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder,
                                 int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

    }

    /**
     * Removes from the list before notifying, so the item count already excludes the dismissed
     * row.
     */
    @Override public void onItemDismiss(int position) {
        dataItemsList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Collections.swap exchanges only the two entries; for adjacent positions this equals a
     * one-step move, which matches notifyItemMoved. Example: [A, B, C] moved from 0 to 1 gives [B,
     * A, C]. Returning true accepts the move.
     */
    @Override public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(dataItemsList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return dataItemsList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * Colour 0 is fully transparent, which clears the grey set in onItemSelected.
         */
        @Override public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
}
