/*
 * Binds the workbench's voice items to item_workspace_content rows and turns user actions on a row
 * into Handler messages or listener calls. The AudioDataItem list is the owner's own list:
 * selection taps flip flags on its items and drags swap its entries in place, so the owner sees
 * both without a copy. SimpleItemTouchHelper calls onMove while a row is dragged, and the drag
 * handle asks the registered onStartDragListener to begin a drag. The Handler has to be given in
 * the constructor, because every tap message is sent to it without a null check.
 */
package com.sylevia.assistant.acitvity.workspace;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.customcontrol.VoiceButtonStyleTwo;
import com.sylevia.assistant.tools.StringUtil;
import com.sylevia.assistant.tools.TimeFormat;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the workbench list. Taps go to the owner's Handler: 2 when a row's selection changes,
 * 8 with arg1 = row to play or stop, 9 with "name" and "flag" to rename the friend.
 */
public class ItemTouchAdapter extends RecyclerView.Adapter<ItemTouchAdapter.ViewHolder> {

    /**
     * Implemented by the owner to hand a holder to its ItemTouchHelper; with none set, touching
     * the drag handle starts nothing.
     */
    public interface onStartDragListener {
        void startDrag(RecyclerView.ViewHolder viewHolder);
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    private List<AudioDataItem> mDatas;
    private Handler handler;
    private onStartDragListener dragListener;
    private ClickListener clickListener;

    public ItemTouchAdapter(List<AudioDataItem> mDatas, Handler handler) {
        this.mDatas = mDatas;
        this.handler = handler;
    }

    public void setOnstartDragListener(onStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Called while a row is dragged over another: the two change places.
     */
    public void onMove(int fromPosition, int toPosition) {
        // Dragging row 2 over row 1 calls onMove(2, 1): the two items trade places in the list,
        // then notifyItemMoved lets the view move the row without rebinding it.
        Collections.swap(mDatas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workspace_content, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final AudioDataItem item = mDatas.get(position);
        // Voices show the friend's name, MP3s their file name.
        holder.user_flag.setText(StringUtil.isEmpty(item.userName) ? item.name : item.userName);
        holder.audio_time.setText(TimeFormat.getTimeString(item.timestamp));
        holder.audio_content.setVoiceLengthText(item.duration);
        // A duration of 12 is shown as 12" beside the voice button.
        holder.audio_len.setText(item.duration + "\"");
        holder.audio_select.setChecked(item.isSelected);
        // Holders are reused across rows, so the play state is applied in both directions; without
        // the stop branch a recycled holder could keep the previous row's started state.
        if (item.isPlaying) {
            holder.audio_content.start();
        } else {
            holder.audio_content.stop();
        }

        holder.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is changed on the shared item itself and notifyDataSetChanged rebinds
                // every row; message 2 carries no payload, so the new state lives only in the
                // list.
                item.isSelected = !item.isSelected;
                notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });
        holder.audio_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 8;
                // Read at click time rather than captured from position, so a row dragged to a new
                // place reports its current index; RecyclerView returns NO_POSITION (-1) while the
                // row's position is not settled.
                msg.arg1 = holder.getAdapterPosition();
                handler.sendMessage(msg);
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 9;
                Bundle bundle = new Bundle();
                // Name and flag come from the item bound when this listener was set; rebinding the
                // holder replaces the listener with one for the new item.
                bundle.putString("name", item.userName);
                bundle.putString("flag", item.userFlag);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        holder.drag_handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the touch-down starts a drag; returning false leaves the event unconsumed,
                // so the row's other touch handling still receives it.
                if (event.getAction() == MotionEvent.ACTION_DOWN && dragListener != null) {
                    dragListener.startDrag(holder);
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The click listener is optional; with none set, row taps do nothing.
                    clickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Views are looked up once per holder here and reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SmoothCheckBox audio_select;
        TextView user_flag;
        ImageView edit;
        TextView audio_time;
        VoiceButtonStyleTwo audio_content;
        TextView audio_len;
        ImageView drag_handle;

        ViewHolder(View itemView) {
            super(itemView);
            audio_select = itemView.findViewById(R.id.audio_select);
            user_flag = itemView.findViewById(R.id.user_flag);
            edit = itemView.findViewById(R.id.edit);
            audio_time = itemView.findViewById(R.id.audio_time);
            audio_content = itemView.findViewById(R.id.audio_content);
            audio_len = itemView.findViewById(R.id.audio_len);
            drag_handle = itemView.findViewById(R.id.drag_handle);
        }
    }
}
