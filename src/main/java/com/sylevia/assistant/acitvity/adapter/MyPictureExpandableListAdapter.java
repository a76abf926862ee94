/*
 * Shows pictures grouped by day in an expandable list and keeps selection state on the shared
 * FatherData groups and their AudioDataItem children, so the owner reads the same objects to learn
 * what is chosen. Headers and picture cells each carry a check box; a click on either updates the
 * item flags and the group flag, then selectionChanged redraws the list and tells the owner. The
 * group flag is kept equal to "every child selected" from both sides: the header box pushes its
 * state down to all children, and a cell box recomputes it from all children. Taps and long
 * presses on the picture itself only post messages for the owner to act on.
 */
package com.sylevia.assistant.acitvity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;

import java.util.List;

/**
 * Day groups of pictures, one picture cell per child. The owner's handler gets 273 when the
 * selection changes, 9 (arg1 group, arg2 child) when a picture is tapped and 7 (path in "msg")
 * when one is long-pressed.
 */
public class MyPictureExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Passed to Glide.with so each picture load is scoped to this context.
     */
    private Context context;
    private LayoutInflater mInflater;
    Handler handler;
    /**
     * Held by reference and never copied, so the selection flags written by the listeners below
     * are the owner's own data.
     */
    private List<FatherData> data_list;

    public MyPictureExpandableListAdapter(Context context, List<FatherData> data_list, Handler handler) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.handler = handler;
    }

    @Override
    public int getGroupCount() {
        return data_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data_list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data_list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class HolderGroup {
        TextView title, count;
        CheckBox select;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final HolderGroup holder;
        if (convertView == null) {
            holder = new HolderGroup();
            convertView = mInflater.inflate(R.layout.item_media_group, parent, false);
            holder.title = convertView.findViewById(R.id.group_title);
            holder.count = convertView.findViewById(R.id.group_count);
            holder.select = convertView.findViewById(R.id.group_select);
            convertView.setTag(holder);
        } else {
            holder = (HolderGroup) convertView.getTag();
        }
        final FatherData group = data_list.get(groupPosition);
        holder.title.setText(group.getTitle());
        holder.count.setText("" + group.getList().size());
        // Restored from the group, not the view, because a recycled header may last have shown
        // another day; setChecked does not fire the click listener set below.
        holder.select.setChecked(group.getIsSelect());
        // The group box sets every picture of the day to its own state.
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled the box, so isChecked is the new state; checking a
                // day of 4 pictures marks all 4 selected.
                group.setIsSelect(holder.select.isChecked());
                for (int i = 0; i < group.getList().size(); i++) {
                    group.getList().get(i).isSelected = holder.select.isChecked();
                }
                // The redraw that follows repaints every cell's box from its item flag, so the
                // cells catch up with the group.
                selectionChanged();
            }
        });
        return convertView;
    }

    private class HolderChild {
        ImageView picture;
        CheckBox select;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final HolderChild holder;
        if (convertView == null) {
            holder = new HolderChild();
            convertView = mInflater.inflate(R.layout.item_picture_cell, parent, false);
            holder.picture = convertView.findViewById(R.id.picture);
            holder.select = convertView.findViewById(R.id.picture_select);
            convertView.setTag(holder);
        } else {
            holder = (HolderChild) convertView.getTag();
        }
        final FatherData group = data_list.get(groupPosition);
        final AudioDataItem item = group.getList().get(childPosition);
        Glide.with(context).load(item.path).into(holder.picture);
        // Drawn from the item each bind, since recycled cells would otherwise keep another
        // picture's check state.
        holder.select.setChecked(item.isSelected);
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.isSelected = holder.select.isChecked();
                // Recomputed over the whole group: with 1 of 5 pictures unchecked the group flag
                // becomes false, and checking that last one makes it true.
                boolean all = true;
                for (int i = 0; i < group.getList().size(); i++) {
                    if (!group.getList().get(i).isSelected) {
                        all = false;
                    }
                }
                group.setIsSelect(all);
                selectionChanged();
            }
        });
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 9;
                // Positions are captured at bind time; the rebind after any change refreshes them,
                // so they point the owner at this picture in data_list.
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });
        holder.picture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("msg", item.path);
                message.setData(data);
                message.what = 7;
                handler.sendMessage(message);
                // Returning true consumes the long press, so the tap message 9 is not sent as
                // well.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Shared by the header and cell listeners, so every selection change both redraws the list and
     * posts 273 exactly once.
     */
    private void selectionChanged() {
        notifyDataSetChanged();
        Message message = new Message();
        message.what = 273;
        handler.sendMessage(message);
    }
}
